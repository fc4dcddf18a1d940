/*
 * Watches system broadcasts for Bluetooth, Wi‑Fi, connectivity, SCO audio, battery and locale, and
 * drives an automatic Wi‑Fi join to a camera that is first found by a Bluetooth LE scan. One
 * shared instance scans for devices whose names contain a fixed marker and keeps their display
 * names, which double as SSIDs. When the saved target name appears, a repeating timer calls
 * connectWifi, which pokes the device over GATT and then asks for the network through a network
 * request on API 29 and up, or through a saved configuration on older versions. Results from the
 * network callback or the connectivity broadcast meet in hasVmateWifiConnectComplete or
 * wifiDissConnect, which flip the shared connected flag, stop or restart the scan and timer, and
 * post action strings on EventBus. initContxt must run first, because most methods read the
 * context and system managers it fills.
 */
package com.brilevex.motioncamera.communication;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.brilevex.common.BrilevexApp;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.RxTimer;
import com.brilevex.motioncamera.communication.myEvent.MyBlueDevice;
import com.brilevex.motioncamera.utils.IPSettings;
import com.brilevex.motioncamera.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import org.greenrobot.eventbus.EventBus;

/**
 * The same object is both the broadcast receiver and the holder of connection state, so broadcast
 * handlers, scan callbacks, network callbacks and the timer all read and change these fields.
 */
public class WifiBroadcast extends BroadcastReceiver {
    private static final String TAG = "WifiBroadcastlog";
    /**
     * Filled lazily by getInstance; volatile so the double-checked lock there hands other threads
     * a fully built object.
     */
    public static volatile WifiBroadcast wifiBroadcast = null;
    /*自动连接相关*/
    private RxTimer wifiAutoConnectTimer;
    /**
     * Set only by hasVmateWifiConnectComplete and cleared by wifiDissConnect, a Wi‑Fi disable or
     * searchForOtherDevices; the scanner, the timer and releaseNetworkRequest all stop or skip
     * work while it is true.
     */
    private boolean specifiedWifiIsConnected;//指定wifi是否已经成功连接
    /**
     * Target name without quotes. It is read from the saved account in initContxt, replaced by
     * setWifiConnected, and set to null by searchForOtherDevices, which makes connectWifi and
     * startAutoConnectTimer stop at once.
     */
    private String specifiedWifiName;
    /**
     * True while a network request is outstanding, so newAPIConnectWifi does not reissue it on
     * every timer tick; resume, Bluetooth or Wi‑Fi state changes and stopAutoConnectTimer reset
     * it.
     */
    private boolean isWifiConnecting;//等待连接wifi中
    /**
     * Rewritten on every connectivity broadcast: true when either the mobile or the Wi‑Fi network
     * reports connected.
     */
    public boolean netWorkAvailable;
    /**
     * While true, newAPIConnectWifi lets a pending request be reissued after a few skipped ticks
     * instead of waiting for its callback.
     */
    private boolean applicationIsResume;
    /**
     * Time of the last onAvailable; onLost uses it to tell a connection that dropped almost at
     * once from one that ran for a while.
     */
    private long lastWifiAvailableTime;

    private Context mContext;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private BluetoothAdapter blueAdapter;
    /**
     * Non-null only between a successful start in startScaner and stopBleScaner, which nulls it so
     * the next start gets a fresh scanner.
     */
    private BluetoothLeScannerCompat blueScanner;
    // 可以传入过滤的蓝牙条件
    private List<ScanFilter> blueFilters = new ArrayList<>();
    /**
     * The one-second report delay makes the scanner deliver results in batches through
     * onBatchScanResults, which is where all device handling happens.
     */
    private ScanSettings blueSettings = new ScanSettings.Builder()
            .setLegacy(false) // a setting that can be applied during scan.
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) //Perform Bluetooth LE scan in low latency mode. It is recommended to use this mode when your application is in foreground.
            .setReportDelay(1000L)
            .setUseHardwareBatchingIfSupported(false)//Set whether hardware batching should be used if supported.
            .build();
    /**
     * Asked by giveUpAutoConnect, only while the app is in the foreground, whether the timer
     * should stop.
     */
    private GiveUpAutoConnectLisener giveUpAutoConnectLisener;

    /**
     * Message codes for MyHandler: 1 restarts SCO after a failed attempt, 3 enables Bluetooth
     * after a short delay, 2 ends the wait for a Bluetooth state broadcast.
     */
    private static final int msg_delay_opensco = 1;
    private AudioManager mAudioManager = null;
    /**
     * needScoReConnect permits the retries in actionScoAudioStateUpdated and mConnectScoCount
     * counts them; openSco sets both and closeSco clears both.
     */
    private boolean needScoReConnect = false;
    private int mConnectScoCount = 0;
    private static final int msg_openble_time_out = 2;
    private static final int msg_delay_openble = 3;
    /**
     * True from openBle until a Bluetooth state broadcast, the ten-second timeout or going to the
     * background; while set, openBle schedules nothing new.
     */
    private boolean openBleNorespone;
    /**
     * Tracks whether a scan started here is running, so startScaner does not start a second scan
     * and stopBleScaner only stops a real one.
     */
    private boolean isBlueScaning;

    /**
     * Display names of scanned devices, each also treated as an SSID; connectWifi only joins the
     * target when its name is in this list. getWifiList hands out this same object.
     */
    private ArrayList<String> wifiNameList;
    /**
     * Latest scan result per device, searched by tryBleConnect to find the device to poke for the
     * target name.
     */
    private List<MyBlueDevice> blueDeviceList;
    /**
     * oldBleName and tryRequestOpenWifiTime limit how often tryBleConnect opens GATT to the same
     * device; a connect or disconnect resets both.
     */
    private String oldBleName;
    /*尝试打开wifi的次数*/
    private int tryRequestOpenWifiTime;
    /**
     * Created in the constructor, so its messages run on the looper of the thread that first calls
     * getInstance.
     */
    private MyHandler myHandler;

    private WifiBroadcast() {
        wifiNameList = new ArrayList<>();
        blueDeviceList = new ArrayList<>();
        myHandler = new MyHandler(this);
    }

    /**
     * Double-checked locking: the unsynchronized test avoids the lock on later calls, and the
     * second test stops two racing threads from each making an instance.
     */
    public static WifiBroadcast getInstance() {
        if (wifiBroadcast == null) {
            synchronized (WifiBroadcast.class) {
                if (wifiBroadcast == null) {
                    wifiBroadcast = new WifiBroadcast();
                }
            }
        }
        return wifiBroadcast;
    }

    /**
     * 传入上下文，不能出现问题
     */
    public void initContxt(Context context, GiveUpAutoConnectLisener giveUpAutoConnectLisener) {
        // The application context is kept instead of the caller's, so this long-lived singleton
        // holds no activity.
        mContext = context.getApplicationContext();

        this.giveUpAutoConnectLisener = giveUpAutoConnectLisener;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        blueAdapter = BluetoothAdapter.getDefaultAdapter();
        specifiedWifiIsConnected = false;
        // Quotes are stripped so later comparisons with bare scanned display names and bare
        // connected SSIDs can match.
        specifiedWifiName = MotioncameraAccount.getInstance().userInfo.getNetworkSSID().replace("\"", "");
        Log.d(TAG, "initData: specifiedWifiName =" + specifiedWifiName);
    }

    /**
     * 主页面被销毁
     */
    public void homePageActivityDestroy() {
        // releaseNetworkRequest returns early while the target is connected, so an established
        // network keeps its callback and is not dropped when the page goes away.
        wifiNameList.clear();
        blueDeviceList.clear();
        releaseNetworkRequest();
        stopBleScaner();
        stopAutoConnectTimer();
        closeSco();
    }

    /**
     * 判断是否允许自动连接
     */
    private boolean giveUpAutoConnect() {
        // Starts at true, so with no context, in the background, or in the foreground with no
        // listener, auto-connect is abandoned; in the background the scan is also stopped.
        boolean giveUpConnect = true;
        boolean isForeground = BrilevexApp.isForeground;
        if (mContext != null) {
            if (isForeground) {
                if (giveUpAutoConnectLisener != null) {
                    giveUpConnect = giveUpAutoConnectLisener.giveUpAutoConnect();
                }
            } else {
                stopBleScaner();
            }
        }
        Log.d(TAG, "giveUpAutoConnect: giveUpConnect =" + giveUpConnect + ",isForeground =" + isForeground);
        return giveUpConnect;
    }

    /**
     * 设置页面是否在前台
     */
    public void setApplicationIsResume(boolean applicationIsResume) {
        // Clearing isWifiConnecting on resume lets the next timer tick issue a fresh network
        // request.
        this.applicationIsResume = applicationIsResume;
        if (applicationIsResume) {
            isWifiConnecting = false;
        }
    }

    /**
     * APP 退到后台
     */
    public void appBackToBackgroud() {
        // Both openBle messages are removed and the flag cleared, so a later openBle can schedule
        // a new enable instead of being blocked by the stale wait.
        stopBleScaner();
        stopAutoConnectTimer();
        myHandler.removeMessages(msg_delay_openble);
        myHandler.removeMessages(msg_openble_time_out);
        openBleNorespone = false;
    }

    public void stopBleScaner() {
        Log.d(TAG, "stopBleScaner: isBlueScaning =" + isBlueScaning + ",blueScanner =" + blueScanner);
        // Both flags are reset even if stopScan throws, so the next startScaner always begins with
        // a new scanner.
        if (isBlueScaning && null != blueScanner) {
            isBlueScaning = false;
            try {
                blueScanner.stopScan(scanCallback);
            } catch (Exception e) {
                Log.e(TAG, "stopBleScaner: Exception =" + e);
            }
            blueScanner = null;
        }
    }

    /**
     * In the background, or once the target is connected, this only stops scanning. A forced call
     * stops any running scan and recurses once with force false to start a new one.
     */
    public void startScaner(boolean force) {
        Log.e(TAG, "startScaner: force =" + force + ",isForeground=" + BrilevexApp.isForeground + ",specifiedWifiIsConnected=" + specifiedWifiIsConnected);
        if (BrilevexApp.isForeground) {
            if (specifiedWifiIsConnected) {
                stopBleScaner();
            } else {
                // A GPS request event is posted when GPS is off, but the scan is still attempted
                // afterwards.
                if (!gpsIsOpen()) {
                    EventBus.getDefault().post(new BroadcastActionEvent("action_requs_gps"));
                }
                if (blueAdapter == null) {
                    blueAdapter = BluetoothAdapter.getDefaultAdapter();
                }
                if (force) {//强制重启
                    stopBleScaner();
                    startScaner(false);
                } else {
                    // With the adapter off no scan starts; openBle schedules the enable, and the
                    // STATE_ON broadcast that follows calls back here.
                    if (blueAdapter.isEnabled()) {//开启搜索蓝牙
                        // A running scan is left alone, which makes repeated calls from the timer
                        // cheap.
                        if (isBlueScaning) {
                            return;
                        }
                        try {
                            blueScanner = BluetoothLeScannerCompat.getScanner();
                            blueScanner.startScan(blueFilters, blueSettings, scanCallback);
                            isBlueScaning = true;
                        } catch (Exception e) {
                            Log.e(TAG, "\u641c\u7d22\u84dd\u7259 startScaner: 111111Exception =" + e);
                            // Second attempt stops then restarts the same callback on the scanner
                            // already taken; if it fails too, isBlueScaning stays false and a
                            // later call tries again.
                            try {
                                blueScanner.stopScan(scanCallback);
                                blueScanner.startScan(blueFilters, blueSettings, scanCallback);
                                isBlueScaning = true;
                            } catch (Exception e2) {
                                Log.e(TAG, "\u641c\u7d22\u84dd\u7259 startScaner: 22222Exception =" + e2);
                            }
                        }
                    } else {//尝试打开蓝牙
                        openBle();
                    }
                }
            }
        } else {
            stopBleScaner();
        }
    }

    /**
     * 4.0的扫描回调
     */
    private ScanCallback scanCallback = new ScanCallback() {
        // Left empty because the report delay sends every result through onBatchScanResults.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            /*蓝牙扫描结果*/
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Only devices whose name contains the marker are kept. The leading "bt_" is removed
            // and the rest trimmed to make the display name; for example "bt_" followed by a name
            // gives that name, and the result is what gets compared with the target SSID.
            for (ScanResult scanResult : results) {
                BluetoothDevice device = scanResult.getDevice();
                if (null == device) {
                    continue;
                }
                String deviceName = device.getName();
                if (null != deviceName && deviceName.contains("vmate")) {
                    String bleShowName = deviceName.replace("bt_", "");
                    bleShowName = bleShowName.trim();
                    MyBlueDevice myBlueDevice = new MyBlueDevice(scanResult, bleShowName);
                    // Remove-then-add swaps out an earlier entry equal under MyBlueDevice.equals
                    // for the newest result and moves it to the end.
                    blueDeviceList.remove(myBlueDevice);
                    blueDeviceList.add(myBlueDevice);
                    // Only the first sighting of a name can start the timer; later sightings just
                    // refresh blueDeviceList, and startAutoConnectTimer also ignores calls while a
                    // timer exists.
                    if (!wifiNameList.contains(bleShowName)) {
                        wifiNameList.add(bleShowName);
                        if (bleShowName.equals(specifiedWifiName)) {
                            startAutoConnectTimer();
                        }
                    }
                }
            }
            // Posted once per batch even when nothing matched, so the UI can redraw from
            // getWifiList.
            EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_scanresult"));
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "onScanFailed: errorCode = " + errorCode);
            // Disabling the adapter is a recovery step: the STATE_OFF broadcast clears the scanned
            // names, and the next startScaner finds the adapter off and re-enables it through
            // openBle.
            isBlueScaning = false;
            try {
                if (blueAdapter != null && blueAdapter.isEnabled()) {
                    blueAdapter.disable();
                }
            } catch (Exception e) {
                Log.e(TAG, "onScanFailed: Exception =" + e);
            }
        }
    };

    /**
     * Enabling waits two seconds, and the ten-second message clears the flag if no Bluetooth state
     * broadcast arrives; a state broadcast removes both messages and clears the flag sooner.
     */
    private void openBle() {
        Log.d(TAG, "openBle:  openBleNorespone =" + openBleNorespone);
        if (!openBleNorespone) {
            openBleNorespone = true;
            myHandler.sendEmptyMessageDelayed(msg_delay_openble, 2 * 1000);
            myHandler.sendEmptyMessageDelayed(msg_openble_time_out, 10 * 1000);
        }
    }

    /**
     * 关闭自动连接timer
     */
    private void stopAutoConnectTimer() {
        // Also clears isWifiConnecting, so a timer started later begins with a new network request
        // rather than waiting on an old one.
        Log.d(TAG, "stopAutoConnectTimer: ");
        if (wifiAutoConnectTimer != null) {
            wifiAutoConnectTimer.cancel();
        }
        wifiAutoConnectTimer = null;
        isWifiConnecting = false;
    }

    /**
     * Checks run in order: an existing connection stops everything, a missing or unmarked target
     * name stops the timer, and an existing timer makes the call a no-op. Otherwise it connects at
     * once and then every 1500 ms, so attempts fall at 0 s, 1.5 s, 3 s and on until a guard in
     * connectWifi stops the timer.
     */
    public void startAutoConnectTimer() {
        Log.d(TAG, "startAutoConnectTimer:specifiedWifiName =" + specifiedWifiName
                + ",isWifiConnecting =" + isWifiConnecting+",specifiedWifiIsConnected="+specifiedWifiIsConnected);
        if (specifiedWifiIsConnected) {
            stopAutoConnectTimer();
            stopBleScaner();
            return;
        }
        if (specifiedWifiName == null || !specifiedWifiName.contains("vmate")) {
            specifiedWifiIsConnected = false;
            stopAutoConnectTimer();
            return;
        }
        if (wifiAutoConnectTimer != null) {
            return;
        }
        connectWifi();
        wifiAutoConnectTimer = new RxTimer();
        wifiAutoConnectTimer.interval(1500, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                connectWifi();
            }
        });
    }

    /**
     * Each tick re-checks the stop conditions in turn: bad target name, already connected, the
     * give-up rule, then Wi‑Fi off. Any of them cancels the timer, so the next start has to come
     * from a scan result, a disconnect or a caller.
     */
    private void connectWifi() {
        Log.d(TAG, "connectWifi:specifiedWifiName =" + specifiedWifiName
                + ",isWifiConnecting =" + isWifiConnecting+",specifiedWifiIsConnected="+specifiedWifiIsConnected);
        if (specifiedWifiName == null || !specifiedWifiName.contains("vmate")) {
            specifiedWifiIsConnected = false;
            stopAutoConnectTimer();
            Log.d(TAG, "\u81ea\u52a8\u8fde\u63a5timer\u4e2d specifiedWifiName \u4e0d\u7b26\u5408\u89c4\u5219\uff0c\u505c\u6b62\u81ea\u52a8\u8fde\u63a5 ");
            return;
        }
        if (specifiedWifiIsConnected) {
            stopAutoConnectTimer();
            stopBleScaner();
            return;
        }
        if (giveUpAutoConnect()) {
            stopAutoConnectTimer();
            return;
        }
        if (!isWifiEnabled()) {
            stopAutoConnectTimer();
            Log.e(TAG, "oldAPIConnectWifi: wifi\u6ca1\u6253\u5f00\u505c\u6b62timer");
            return;
        }
        // The target is in range: poke it over GATT, hide the search view, then request the
        // network. If it is not seen, the request state is reset, the search view shown and
        // scanning kept going.
        if (wifiNameList.contains(specifiedWifiName)) {
            tryBleConnect(specifiedWifiName);
            /*隐藏掉搜索view*/
            EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_searchview_visible", false));
            if (isAPI29()) {
                newAPIConnectWifi(specifiedWifiName);
            } else {
                oldAPIConnectWifi(specifiedWifiName);
            }
        } else {
            isWifiConnecting = false;
            tryRequestOpenWifiTime = 0;
            EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_searchview_visible", true));
            // When a scan is already running but GPS is off, only the GPS request is posted;
            // otherwise startScaner is called, which returns at once if a scan is running.
            if (isBlueScaning && !gpsIsOpen()) {
                EventBus.getDefault().post(new BroadcastActionEvent("action_requs_gps"));
            } else {
                startScaner(false);
            }
        }
    }

    /**
     * Counts ticks skipped in newAPIConnectWifi while resumed with a request pending. Ticks one to
     * four return; on the fifth the count resets to 0 and a new request goes out, about 7.5 s
     * later at 1500 ms per tick.
     */
    private int applicationIsResumeConectTime;

    /**
     * 新api自动连接
     *
     * @param targetSSID 目标连接 SSID
     */
    private void newAPIConnectWifi(String targetSSID) {
        Log.d(TAG, "newAPIConnectWifi: " + targetSSID
                + ",newApiIsConnecting =" + isWifiConnecting + ",applicationIsResume =" + applicationIsResume+",ConectTime="+applicationIsResumeConectTime);
        // Without the resume flag a pending request is never reissued here; only a callback or a
        // state reset clears isWifiConnecting.
        if (isWifiConnecting) {
            if (applicationIsResume) {
                applicationIsResumeConectTime++;
                if (applicationIsResumeConectTime <= 4) {
                    return;
                } else {
                    applicationIsResumeConectTime = 0;
                }
            } else {
                return;
            }
        }
        targetSSID = targetSSID.replace("\"", "");
        // If the phone is already on the target and Wi‑Fi reports connected, the request asks for
        // any Wi‑Fi without the specifier so it matches the current network; otherwise the
        // specifier asks the system to join that SSID.
        boolean needSpecifier = true;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String connetSSID = wifiInfo.getSSID();
            // contains is used because getSSID returns the name wrapped in quotes while targetSSID
            // is bare.
            if (connetSSID != null && connetSSID.contains(targetSSID)) {
                NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.isConnected()) {
                    needSpecifier = false;
                }
            }
        }
        Log.e(TAG, "newAPIConnectWifi needSpecifier =" + needSpecifier + ",wifiInfo=" + wifiInfo);

        if (Build.VERSION.SDK_INT >= 29) {
            WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                    .setSsid(targetSSID)
                    .build();
            NetworkRequest request;
            if (needSpecifier) {
                // The internet capability is removed because a default request requires it, and a
                // network that lacks internet would then never satisfy the request.
                request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(specifier)
                        .build();
            } else {
                request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build();
            }
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            // The same callback object is reused, and ConnectivityManager rejects registering one
            // that is already registered, so any earlier registration is released first.
            isWifiConnecting = true;
            releaseNetworkRequest();
            // Callbacks are posted to the main looper, so they run on the same thread as
            // onReceive.
            connectivityManager.requestNetwork(request, networkCallback, new Handler(Looper.getMainLooper()));
        }
    }

    private void releaseNetworkRequest() {
        // While connected the callback is kept, because unregistering it releases the request and
        // the system may drop the network. An IllegalArgumentException means the callback was not
        // registered and is only logged.
        if (specifiedWifiIsConnected || connectivityManager == null) {
            return;
        }
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "releaseNetworkRequest: Exception =" + e);
        }
    }

    /**
     * 新api 网络回调
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Log.w(TAG, "newAPIConnectWifi onAvailable: ");
            isWifiConnecting = false;
            WifiInfo wifiInfo;
            wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                Log.e(TAG, "newAPIConnectWifi onAvailable: connetSSID =" + wifiInfo.getSSID());
            }
            hasVmateWifiConnectComplete(specifiedWifiName, 2);
            lastWifiAvailableTime = System.currentTimeMillis();
            EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_searchview_visible", false));
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.w(TAG, "newAPIConnectWifi onLost: ");
            isWifiConnecting = false;
            wifiDissConnect(2);
            connectivityManager.unregisterNetworkCallback(networkCallback);
            if (System.currentTimeMillis() - lastWifiAvailableTime < 1500) {
                EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_connect_error"));
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            Log.w(TAG, "newAPIConnectWifi onUnavailable: ");
            connectivityManager.unregisterNetworkCallback(networkCallback);
            stopAutoConnectTimer();
            isWifiConnecting = false;
            EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_cancle_connect"));
        }
    };

    /**
     * 旧api自动连接
     *
     * @param targetSSID 目标连接 SSID
     */
    private void oldAPIConnectWifi(String targetSSID) {
        if (mContext == null) {
            return;
        }
        if (wifiManager == null) {
            wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiManager == null) {
            Log.e(TAG, "oldAPIConnectWifi: wifiManager =null \u8fd4\u56de");
            return;
        }
        targetSSID = "\"" + targetSSID.replace("\"", "") + "\"";
        int existingId = getExistingNetworkId(targetSSID);
        WifiInfo currentInfo = wifiManager.getConnectionInfo();
        // Nothing is done when the phone is already on the saved network for this SSID.
        if (existingId != -1 && currentInfo != null && currentInfo.getNetworkId() == existingId) {
            return;
        }
        WifiConfiguration config = createWifiConfig(targetSSID);
        if (config == null) {
            return;
        }
        // A saved network id is reused; only when none exists is the new configuration added.
        // enableNetwork with true also disables the other saved networks so the system moves to
        // this one.
        int temp = existingId != -1 ? existingId : wifiManager.addNetwork(config);
        boolean enbleSucceed;
        // A saved network for this SSID was looked up above, so addNetwork returning -1 is a
        // failure.
        if (temp == -1) {
            enbleSucceed = false;
        } else {
            enbleSucceed = wifiManager.enableNetwork(temp, true);
        }
        Log.e(TAG, "oldAPIConnectWifi: enbleSucceed =" + enbleSucceed);
    }

    /**
     * 添加网络
     */
    public WifiConfiguration createWifiConfig(String SSID) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = SSID;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        assignHighestPriority(config);

        try {
            InetAddress[] dns = {InetAddress.getByName("192.168.0.1"), InetAddress.getByName("192.168.0.1")};
            // The host part is Math.random() * 240 + 10, truncated by the int cast, so it falls
            // between 10 and 249; for example 0.5 gives 130 and 0.999 gives 249.
            InetAddress ip = InetAddress.getByName("192.168.0." + ((int) (Math.random() * 240.0 + 10.0)));
            InetAddress gateway = InetAddress.getByName("192.168.0.1");
            // The returned configuration replaces config. If an address cannot be built, the catch
            // keeps the open, prioritized configuration without a static address.
            config = IPSettings.setStaticIpConfiguration(config, ip, 24, gateway, dns);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e(TAG, "createWifiConfig: UnknownHostException e =" + e);
        }
        return config;
    }

    /**
     * Each pass lifts the priority above any network at or above it. Example: saved priorities 3,
     * 7, 5 starting from 0 give 4, then 8, and 8 already beats 5, so the result is 8.
     */
    private void assignHighestPriority(WifiConfiguration config) {
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks == null) {
            return;
        }
        for (WifiConfiguration network : networks) {
            if (config.priority <= network.priority) {
                config.priority = network.priority + 1;
            }
        }
    }

    /**
     * Both sides are passed through trimQuotes twice before comparing, so quoted and bare forms of
     * the same name match; the first matching saved network wins and -1 means none.
     */
    private int getExistingNetworkId(String SSID) {
        if (wifiManager == null) {
            return -1;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return -1;
        }
        for (WifiConfiguration existingConfig : configuredNetworks) {
            if (TextUtils.equals(StringUtil.trimQuotes(StringUtil.trimQuotes(existingConfig.SSID)), StringUtil.trimQuotes(StringUtil.trimQuotes(SSID)))) {
                return existingConfig.networkId;
            }
        }
        return -1;
    }

    /**
     * 返回当前 WifiInfo
     */
    public WifiInfo getConnectionInfo() {
        if (wifiManager == null) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    /**
     * 初始化默认连接的wifiname
     */
    public void initClickWifiName() {
        if (isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            try {
                if ("<unknown ssid>".equals(ssid)) {
                    List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
                    for (WifiConfiguration configuration : configurationList) {
                        if (configuration.networkId == wifiManager.getConnectionInfo().
                                getNetworkId()) {
                            ssid = configuration.SSID;
                            break;
                        }
                    }
                }
                if (ssid != null) {
                    ssid = ssid.replace("\"", "");
                }
                if (ssid == null || !ssid.contains("vmate")) {
                    return;
                }
                boolean isConnect = isSSIDWifiConnected(ssid);
                Log.i(TAG, "initClickWifiName: ssid =" + ssid + ",isConnect =" + isConnect);
                // The name is saved to the account and marked connected, which runs the same
                // success path as the network callback.
                if (isConnect) {
                    MotioncameraAccount.getInstance().userInfo.setNetworkSSID(ssid);
                    setWifiConnected(true, ssid);
                }
            } catch (Exception e) {
                Log.e(TAG, "initClickWifiName: Exception =" + e);
            }
        }
    }

    /**
     * On API 29 and up apps cannot switch Wi‑Fi themselves, so the settings screen opens and true
     * only means it was launched. FLAG_ACTIVITY_NEW_TASK is needed because the application context
     * is not an activity.
     */
    public boolean setWifiEnabled(boolean enabled) {
        boolean result = false;
        if (mContext == null) {
            return false;
        }
        if (wifiManager == null) {
            wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        }
        if (isAPI29()) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            result = true;
        } else {
            result = wifiManager.setWifiEnabled(enabled);
            Log.e(TAG, "asdfadsfa setWifiEnabled: succeed =" + result+",enabled ="+enabled);
        }
        return result;
    }

    public boolean isWifiEnabled() {
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.isWifiEnabled();
    }

    public ArrayList<String> getWifiList() {
        return wifiNameList;
    }

    /**
     * 清空数据重新扫描
     */
    public void restWifiList() {
        wifiNameList.clear();
        blueDeviceList.clear();
        isWifiConnecting = false;
        /*因为搜索到wifi脱离不一定执行到这里，如果wifi已经连接，添加上*/
        if (specifiedWifiIsConnected) {
            wifiNameList.add(specifiedWifiName);
        }
    }

    public void setNewApiIsConnecting(boolean newApiIsConnecting) {
        isWifiConnecting = newApiIsConnecting;
    }

    public boolean isSpecifiedWifiIsConnected() {
        return specifiedWifiIsConnected;
    }

    /**
     * Forgets the current target and its authentication and restarts the scan from scratch. The
     * null name makes any later timer start stop at once, and the timer is also stopped here.
     */
    public void searchForOtherDevices() {
        /*失去认证处理*/
        Communication.getInstance().setHasAuthenticationWifi(false);
        specifiedWifiIsConnected = false;
        specifiedWifiName = null;
        oldBleName = null;
        tryRequestOpenWifiTime = 0;
        wifiNameList.clear();
        blueDeviceList.clear();
        startScaner(true);
        stopAutoConnectTimer();
    }

    public String getSpecifiedWifiName() {
        return specifiedWifiName;
    }

    /**
     * 设置指定wifi名称及连接状态
     */
    public void setWifiConnected(boolean wifiConnected, String ssid) {
        Log.d(TAG, "setWifiConnected: wifiConnected =" + wifiConnected + ",ssid =" + ssid);
        specifiedWifiName = ssid;
        if (wifiConnected) {
            hasVmateWifiConnectComplete(ssid, 1);
        } else {
            wifiDissConnect(3);
        }
    }

    /**
     * @return 判断GPS是否开启
     */
    public boolean gpsIsOpen() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 开启蓝牙传输语音
     */
    public void openSco() {
        needScoReConnect = true;
        mConnectScoCount = 0;
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null && mAudioManager.isBluetoothScoAvailableOffCall()) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.startBluetoothSco();
        } else {
            Log.e(TAG, "UploadAudio \u7cfb\u7edf\u4e0d\u652f\u6301\u84dd\u7259\u5f55\u97f3");
        }
    }

    /**
     * 关闭蓝牙传输语音
     */
    public void closeSco() {
        myHandler.removeMessages(msg_delay_opensco);
        needScoReConnect = false;
        mConnectScoCount = 0;
        if (mAudioManager == null) {
            return;
        }
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.setBluetoothScoOn(false);
        }
        mAudioManager.stopBluetoothSco();
    }

    /**
     * The receiver must be registered with this filter for onReceive to see the Bluetooth, Wi‑Fi,
     * connectivity, audio, battery and locale events it handles.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);//蓝牙语音down链路状态变化
        filter.addAction(BluetoothDevice.ACTION_FOUND);//搜索到设备
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);//即将断开连接
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙开关状态发生变化
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//蓝牙连接上
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//蓝牙断开连接
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//连接状态变化
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);//电量变化
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);//语言变化
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//wifi 状态变化
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//wifi 连接状态改变action
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_LOCALE_CHANGED: {//语言改变
                Log.e(TAG, "adfadfada: language =" + Locale.getDefault().getLanguage());
                EventBus.getDefault().post(new BroadcastActionEvent("action_locale_changed"));
                break;
            }
            case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED: {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                actionScoAudioStateUpdated(state);
                break;
            }
            case BluetoothDevice.ACTION_ACL_CONNECTED: {//蓝牙连接状态变化
                EventBus.getDefault().post(new BroadcastActionEvent("action_acl_connected", true));
                break;
            }
            case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                EventBus.getDefault().post(new BroadcastActionEvent("action_acl_connected", false));
                closeSco();
                // sourceForm is set to 1 when SCO opens; losing the Bluetooth link moves only that
                // value to 2 and leaves any other value as it is.
                if (Communication.getInstance().sourceForm == 1) {
                    Communication.getInstance().sourceForm = 2;
                }
                break;
            }
            case Intent.ACTION_BATTERY_CHANGED: {
                // EXTRA_LEVEL is stored as delivered, without dividing by EXTRA_SCALE.
                Communication.getInstance().phoneleve = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                Communication.getInstance().phonelevestatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                EventBus.getDefault().post(new BroadcastActionEvent("action_battery_changed"));
                break;
            }
            case BluetoothAdapter.ACTION_STATE_CHANGED: {//蓝牙状态改变
                bluetoothActionStateChanged(intent);
                break;
            }
            case WifiManager.WIFI_STATE_CHANGED_ACTION: {//wifi开启或关闭
                // A missing extra reads as 0, which equals WIFI_STATE_DISABLING and is ignored.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                wifiStateChangedAction(wifiState);
                break;
            }
            case ConnectivityManager.CONNECTIVITY_ACTION: {//网络连接改变
                connectivityActionChange(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 启动语音链路状态发生变化
     *
     * @param state 状态
     */
    private void actionScoAudioStateUpdated(int state) {
        // State 1 equals AudioManager.SCO_AUDIO_STATE_CONNECTED. Any other state retries SCO one
        // second later while retries are allowed; with the count at 0 to 9 a retry is scheduled,
        // so ten failures retry and the eleventh posts the failure event.
        Log.w(TAG, "UploadAudio state=" + state + ",bluetoothScoOn=" + mAudioManager.isBluetoothScoOn() + ",state =" + state);
        if (1 == state) {
            Log.e(TAG, "UploadAudio \u6253\u5f00SCO success!");
            mAudioManager.setBluetoothScoOn(true);  //打开SCO
            Communication.getInstance().sourceForm = 1;
            EventBus.getDefault().post(new BroadcastActionEvent("action_bluetooth_open_sco_succeed"));
        } else {
            Log.e(TAG, "UploadAudio failed index=" + mConnectScoCount + ",needScoReConnect =" + needScoReConnect);
            if (needScoReConnect && mConnectScoCount < 10) {
                mConnectScoCount++;
                myHandler.removeMessages(msg_delay_opensco);
                myHandler.sendEmptyMessageDelayed(msg_delay_opensco, 1000);
            } else {
                EventBus.getDefault().post(new BroadcastActionEvent("action_bluetooth_open_sco_failure"));
            }
        }
    }

    /**
     * 蓝牙连接行为
     *
     * @param intent 蓝牙状态广播
     */
    private void bluetoothActionStateChanged(Intent intent) {
        // Any Bluetooth state change ends the openBle wait and removes its messages, so an adapter
        // switched by the user or by openBle clears the same way.
        int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
        Log.d(TAG, "bluetoothActionStateChanged: bleState =" + bleState);
        openBleNorespone = false;
        isWifiConnecting = false;
        myHandler.removeMessages(msg_delay_openble);
        myHandler.removeMessages(msg_openble_time_out);
        switch (bleState) {
            case BluetoothAdapter.STATE_TURNING_ON: {
                break;
            }
            case BluetoothAdapter.STATE_ON: {
                startScaner(false);
                break;
            }
            case BluetoothAdapter.STATE_TURNING_OFF: {
                stopBleScaner();
                break;
            }
            case BluetoothAdapter.STATE_OFF: {
                /*清空 搜索到蓝牙的数据*/
                wifiNameList.clear();
                if (specifiedWifiIsConnected && specifiedWifiName != null) {
                    wifiNameList.add(specifiedWifiName);
                }
                EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_scanresult"));
                stopBleScaner();
                closeSco();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 用户wifi改变行为
     *
     * @param wifiState wifi 状态
     */
    private void wifiStateChangedAction(int wifiState) {
        Log.d(TAG, "wifiStateChangedAction: wifiState=" + wifiState);
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLING:
            case WifiManager.WIFI_STATE_DISABLING: {
                break;
            }
            case WifiManager.WIFI_STATE_DISABLED: {
                // wifiDissConnect runs while the connected flag is still set, so its disconnect
                // events are posted; the scan and timer it restarts are stopped right after, since
                // nothing can connect with Wi‑Fi off.
                wifiDissConnect(4);
                stopBleScaner();
                stopAutoConnectTimer();
                specifiedWifiIsConnected = false;
                isWifiConnecting = false;
                Communication.getInstance().setHasAuthenticationWifi(false);
                wifiNameList.clear();
                EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_close", true));
                break;
            }
            case WifiManager.WIFI_STATE_UNKNOWN:
                break;
            case WifiManager.WIFI_STATE_ENABLED: {
                // A connection attempt pending from before Wi‑Fi went off is forgotten, and
                // scanning resumes so the target can be found again.
                isWifiConnecting = false;
                startScaner(false);
                if (!gpsIsOpen()) {
                    EventBus.getDefault().post(new BroadcastActionEvent("action_requs_gps"));
                }
                EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_close", false));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 网络连接改变
     *
     * @param intent 网络变化广播
     */
    private void connectivityActionChange(Intent intent) {
        // The network-available flag and its event are updated on every API level; from API 29 the
        // SSID logic is skipped because the network callback reports connection changes there.
        Log.d(TAG, "connectivityActionChange: ");
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo_GPRS = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo networkInfo_WIFI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((networkInfo_GPRS != null && networkInfo_GPRS.isConnected()) || (networkInfo_WIFI != null && networkInfo_WIFI.isConnected())) {
            netWorkAvailable = true;
            EventBus.getDefault().post(new BroadcastActionEvent("action_connectivity_action", true));
        } else {
            netWorkAvailable = false;
            EventBus.getDefault().post(new BroadcastActionEvent("action_connectivity_action", false));
        }
        if (isAPI29()) {
            return;
        }
        // Without the network info extra or a Wi‑Fi manager the state is treated as disconnected.
        NetworkInfo parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (wifiManager == null || parcelableExtra == null) {
            wifiDissConnect(7);
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return;
        }
        String connetSSID = wifiInfo.getSSID();
        // A hidden name is resolved through the saved network with the same id; if none matches,
        // the literal placeholder stays and is compared below.
        if ("<unknown ssid>".equals(connetSSID)) {
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            if (list == null) {
                return;
            }
            for (WifiConfiguration configuration : list) {
                if (configuration.networkId == wifiInfo.getNetworkId()) {
                    connetSSID = configuration.SSID;
                    break;
                }
            }
        }
        if (connetSSID == null) {
            return;
        }
        connetSSID = connetSSID.replace("\"", "");
        boolean networkInfoIsConnect = parcelableExtra.isConnected();
        Log.e(TAG, "connectivityActionChange: connetSSID =" + connetSSID + ",specifiedWifiName =" + specifiedWifiName + ",networkInfoIsConnect =" + networkInfoIsConnect);
        // Only the target SSID can mark the link connected; any other network, or the target
        // reported not connected, goes down the disconnect path, which does nothing unless the
        // target was connected.
        if (connetSSID.equals(specifiedWifiName)) {
            if (networkInfoIsConnect) {
                hasVmateWifiConnectComplete(connetSSID, 3);
            } else {
                wifiDissConnect(5);
            }
        } else {
            wifiDissConnect(6);
        }
    }

    /**
     * 指定 wifi 连接成功处理
     *
     * @param connetSSID 已连接的 SSID
     */
    private void hasVmateWifiConnectComplete(String connetSSID, int position) {
        Log.d(TAG, "hasVmateWifiConnectComplete: connetSSID =" + connetSSID + ",position =" + position + ",specifiedWifiIsConnected =" + specifiedWifiIsConnected);
        if (connetSSID == null) {
            wifiDissConnect(8);
            return;
        }
        boolean isVmateX = connetSSID.startsWith("vmateX");
        Communication.getInstance().setVmateLite(isVmateX);
        connetSSID = connetSSID.replace("\"", "");
        if (specifiedWifiIsConnected) {
            return;
        }
        specifiedWifiIsConnected = true;
        oldBleName = null;
        tryRequestOpenWifiTime = 0;
        stopBleScaner();
        stopAutoConnectTimer();
        // The connected SSID is saved as the account's network and authentication is reset, so a
        // new authentication runs on this link.
        MotioncameraAccount.getInstance().userInfo.setNetworkSSID(connetSSID);
        Communication.getInstance().setHasAuthenticationWifi(false);
        MotioncameraAccount.getInstance().updataAccount(false);
        EventBus.getDefault().post(new BroadcastActionEvent("action_broadcast_wifi_connect"));
    }

    /**
     * Authentication is dropped on every call, but the rest runs only on the change from connected
     * to disconnected. The integer only labels the caller in the log.
     */
    public void wifiDissConnect(int position) {
        Log.w(TAG, "wifiDissConnect: position =" + position);
        Communication.getInstance().setHasAuthenticationWifi(false);
        if (!specifiedWifiIsConnected) {
            return;
        }
        specifiedWifiIsConnected = false;
        oldBleName = null;
        tryRequestOpenWifiTime = 0;
        Log.e(TAG, "  wifi\u65ad\u5f00\u8fde\u63a5  :specifiedWifiIsConnected =" + specifiedWifiIsConnected + ",position =" + position);
        /*断开连接后，清空  搜索到蓝牙的数据*/
        wifiNameList.clear();
        blueDeviceList.clear();
        EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_scanresult"));
        // Scanning and the timer restart so the phone reconnects on its own once the device is
        // seen again.
        startScaner(false);
        /*启动自动连接time*/
        startAutoConnectTimer();
        EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_dissconnect"));
    }

    /**
     * 尝试通过蓝牙连接让设备打开 wifi
     *
     * @param bleShowName 蓝牙显示名称
     */
    private void tryBleConnect(String bleShowName) {
        if (bleShowName == null) {
            return;
        }
        bleShowName = bleShowName.replace("\"", "");
        if (tryRequestOpenWifiTime > 30) {
            oldBleName = null;
            tryRequestOpenWifiTime = 0;
        }
        if (bleShowName.equals(oldBleName) && tryRequestOpenWifiTime > 3) {
            tryRequestOpenWifiTime++;
            return;
        }

        // A copy is iterated so changes to blueDeviceList from scan batches do not disturb the
        // loop.
        List<MyBlueDevice> blueArrays = new ArrayList<>();
        blueArrays.addAll(blueDeviceList);
        for (MyBlueDevice blueDevice : blueArrays) {
            if (bleShowName.equals(blueDevice.getBleShowName())) {
                ScanResult result = blueDevice.getResult();
                if (result == null || result.getDevice() == null) {
                    continue;
                }
                Log.i(TAG, "tryBleConnect: \u5c1d\u8bd5\u6253\u5f00 wifi bleShowName= " + bleShowName + ",oldBleName =" + oldBleName + ",tryRequestOpenWifiTime=" + tryRequestOpenWifiTime);
                oldBleName = bleShowName;
                tryRequestOpenWifiTime++;
                // The GATT connection is only opened to reach the device. Services are discovered,
                // but nothing is read or written; the client then disconnects and is closed.
                result.getDevice().connectGatt(mContext, false, new BluetoothGattCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                        super.onConnectionStateChange(gatt, status, newState);
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            gatt.discoverServices();
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            gatt.close();
                        }
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                        super.onServicesDiscovered(gatt, status);
                        gatt.disconnect();
                    }
                });
            }
        }
    }

    /**
     * @param ssid 目标wifSsid
     * @return 目标 wifi 是否连接
     */
    public boolean isSSIDWifiConnected(String ssid) {
        boolean result = false;
        Log.d(TAG, "isSSIDWifiConnected: ssid =" + ssid);
        if (mContext == null) {
            return false;
        }
        if (wifiManager == null) {
            wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiManager == null || ssid == null) {
            return false;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return false;
        }
        String connetSSID = wifiInfo.getSSID();
        if ("<unknown ssid>".equals(connetSSID)) {
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            if (list != null) {
                for (WifiConfiguration configuration : list) {
                    if (configuration.networkId == wifiInfo.getNetworkId()) {
                        connetSSID = configuration.SSID;
                        break;
                    }
                }
            }
        }
        switch (wifiInfo.getSupplicantState()) {
            case AUTHENTICATING:
            case ASSOCIATED:
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
            case COMPLETED: {
                int ipAddress = wifiInfo.getIpAddress();
                if (connetSSID.equals(ssid) || connetSSID.replace("\"", "").equals(ssid)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        NetworkInfo networkInfo_WIFI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (networkInfo_WIFI != null && (networkInfo_WIFI.isConnected() || ipAddress != 0)) {
                            result = true;
                        }
                    }
                }
                connetSSID = connetSSID.replace("\"", "");
                if (!result && Communication.getInstance().isHasAuthenticationWifi() && "<unknown ssid>".equals(connetSSID)) {
                    result = true;
                }
                Log.i(TAG, "isSSIDWifiConnected: ssid =" + ssid + ",isconnect =" + result);
                break;
            }
            default:
                break;
        }
        return result;
    }

    /**
     * Reads the hidden getWifiApState method and WIFI_AP_STATE_ENABLED constant through reflection
     * and compares them; if either is missing or the call fails, the result is false.
     */
    public boolean isWifiApOpen(Context context) {
        boolean statsuResult = false;
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method = manager.getClass().getDeclaredMethod("getWifiApState");
            int state = (int) method.invoke(manager);
            Field field = manager.getClass().getDeclaredField("WIFI_AP_STATE_ENABLED");
            int value = (int) field.get(manager);
            statsuResult = state == value;
            Log.e(TAG, "isWifiApOpen: value =" + value + ",state =" + state);
            return statsuResult;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "isWifiApOpen: NoSuchMethodException =" + e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "isWifiApOpen: IllegalAccessException =" + e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "isWifiApOpen: InvocationTargetException =" + e);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "isWifiApOpen: NoSuchFieldException =" + e);
        }
        return statsuResult;
    }

    /**
     * API 29 is where WifiNetworkSpecifier and the settings-only Wi‑Fi toggle apply.
     */
    public static boolean isAPI29() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * An inner handler that reads the outer fields directly; the weak reference check stops
     * messages from acting once that reference is empty.
     */
    public class MyHandler extends Handler {
        private WeakReference<WifiBroadcast> weakReference;

        MyHandler(WifiBroadcast weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            WifiBroadcast wifiBroadcast = weakReference.get();
            if (null == wifiBroadcast || wifiBroadcast.myHandler == null) {
                return;
            }
            switch (msg.what) {
                case msg_delay_opensco:
                    mAudioManager.startBluetoothSco();
                    break;
                case msg_delay_openble:
                    // Bluetooth is only enabled while the app is in the foreground; otherwise the
                    // wait ends at once and the pending timeout is removed.
                    if (BrilevexApp.isForeground) {
                        if (!blueAdapter.isEnabled()) {
                            blueAdapter.enable();
                        }
                    } else {
                        openBleNorespone = false;
                        myHandler.removeMessages(msg_openble_time_out);
                    }
                    break;
                case msg_openble_time_out:
                    openBleNorespone = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The shown code calls giveUpAutoConnect only while the app is in the foreground; true stops
     * the auto-connect timer.
     */
    public interface GiveUpAutoConnectLisener {
        /**
         * @return 返回true代表让放弃自动连接wifi
         */
        boolean giveUpAutoConnect();
    }

}
