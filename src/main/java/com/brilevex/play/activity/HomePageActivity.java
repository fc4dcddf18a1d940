/*
 * Runs the home screen that takes the phone from joining the device's Wi-Fi to opening the camera
 * screen. The chain is: bind to Wi-Fi, open the socket, authenticate the Wi-Fi with a stored or
 * requested key, then enter the device. Steps are driven by BroadcastActionEvent objects that
 * broadcastAction receives on the main thread. Retries and delays run as mHandler messages keyed
 * by the msg_ constants. selectePosition, connetSocketTimer, the retry counters and the version
 * flag are state shared between these paths. onCreate registers the GPS observer, EventBus and the
 * Wi-Fi receiver; onDestroy undoes this and stops pending messages, the poll timer and the key
 * thread.
 */
package com.brilevex.play.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.brilevex.common.BrilevexApp;
import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.VersionInfo;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.PermissionsManager;
import com.brilevex.common.utils.RxTimer;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.utils.UpdateVersionUtil;
import com.brilevex.motioncamera.activity.FacebookLiveStreamActivity;
import com.brilevex.motioncamera.activity.MotionActivity;
import com.brilevex.motioncamera.activity.MotionActivityLite;
import com.brilevex.motioncamera.activity.YoutubeLiveStreamActivity;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.MediaFileUtils;
import com.brilevex.motioncamera.communication.NetworkSwitcher;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.play.R;
import com.brilevex.play.background.BackgroundCheckFirmareUpdate;
import com.brilevex.play.layout.ConnectDeviceLayout;
import com.brilevex.play.layout.HomePageLayout;
import com.brilevex.play.utils.AppUpdateUtils;
import com.brilevex.play.view.RequstOpenGPSDialog;
import com.brilevex.play.view.UpdateAppDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageActivity extends BaseActivity {
    private static final String TAG = "homedb";
    /**
     * Delay between firmware-info requests while the network is available: 30 * 60 * 1000 =
     * 1,800,000 ms, i.e. 30 minutes, used to re-arm msg_timer_check_yuntai_version.
     */
    private static final int checkVersionTime = 30 * 60 * 1000;
    /**
     * Message codes for mHandler. Callers usually remove a pending message of the same code before
     * sending it again, so repeated triggers collapse into one delayed run.
     */
    private static final int msg_enter_device = 1;
    private static final int msg_reques_open_gps = 2;
    private static final int msg_gps_change = 6;
    private static final int msg_send_connet_key_timeout = 7;
    private static final int msg_app_in_backgroud_longtime = 8;
    private static final int msg_timer_check_yuntai_version = 10;
    private static final int msg_get_sys_info_timeOut = 11;
    private static final int msg_delay_request_appversion_info = 13;
    private static final int msg_exits_app = 12;
    /**
     * Counts socket-disconnect events that arrive while the device Wi-Fi is still connected. It is
     * reset to 0 when the socket connects, when Wi-Fi is gone, or after it passes 35 and triggers
     * socketConnetOutOfCount.
     */
    private int socketDissConnetCount;
    /**
     * Time in ms when the camera screen was last started or notified. msg_enter_device drops
     * requests that come within 300 ms of it, and it is set to 0 when entry is attempted in the
     * background.
     */
    private long entertime;
    /**
     * Request code for the location settings screen; onActivityResult matches on it to re-check
     * GPS.
     */
    private int GPS_REQUEST_CODE = 1;
    private View homepageactivityview;
    private HomePageLayout homefragmentView;
    private ConnectDeviceLayout connectfragmentView;
    /**
     * Missing permissions found in onResume; a non-empty array sends the user back to
     * WelcomeActivity.
     */
    private String[] permissions;
    /**
     * Set in onPause; when the app returns to the foreground, the socket is reconnected only if
     * this is set and the device Wi-Fi is connected.
     */
    private boolean needResumeConnectSorker;
    /**
     * True once a version reply with a code has been handled. Cleared on download error and on
     * back press from the home view, so the next onResume asks again.
     */
    private boolean hasCheckAppVersion;
    private RequstOpenGPSDialog requstOpenGPSDialog;
    private Toast toastStart;
    /**
     * Result of the last SP_GET_WIFI_CONNECT_KEY send. It is written on the main thread and polled
     * by getKeyThread to know when to stop retrying.
     */
    private boolean sendSucced;
    /**
     * Background loop that resends the key request every 200 ms until a send succeeds; onDestroy
     * interrupts it.
     */
    private Thread getKeyThread;
    private BackgroundCheckFirmareUpdate checkFirmareUpdate;
    /**
     * Watches the location-providers setting. Each change drops any pending msg_gps_change and
     * posts a new one 500 ms later, so a burst of changes is handled once on mHandler.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "ContentObserver onChange: ");
            mHandler.removeMessages(msg_gps_change);
            mHandler.sendEmptyMessageDelayed(msg_gps_change, 500);
        }
    };
    /**
     * Lets WifiBroadcast ask whether automatic Wi-Fi connection should be skipped; the decision is
     * made in giveUpConnect.
     */
    private WifiBroadcast.GiveUpAutoConnectLisener giveUpAutoConnectLisener = new WifiBroadcast.GiveUpAutoConnectLisener() {
        @Override
        public boolean giveUpAutoConnect() {
            return giveUpConnect();
        }
    };

    /**
     * Returns true (give up) while the update dialog is showing or when the top activity is not
     * one of the five listed screens. Example: with a settings screen on top, none of the names
     * match and the result is true.
     */
    private boolean giveUpConnect() {
        String topAcitivityName = BrilevexApp.getTopAcitivityName();
        if (null != updateDialog && updateDialog.isShowing()){
            return true;
        }
        if (HomePageActivity.class.getName().equals(topAcitivityName) ||
                MotionActivity.class.getName().equals(topAcitivityName) ||
                MotionActivityLite.class.getName().equals(topAcitivityName) ||
                FacebookLiveStreamActivity.class.getName().equals(topAcitivityName) ||
                YoutubeLiveStreamActivity.class.getName().equals(topAcitivityName)){
                return false;
        }
        return true;
    }

    /**
     * Click callbacks from homefragmentView, attached in initView.
     */
    HomePageLayout.HomePageViewLisener homePageViewLisener = new HomePageLayout.HomePageViewLisener() {
        @Override
        public void clickEnterDevice() {
            clickConnectDeviceView();
        }

        @Override
        public void clickEnterVmateHelp() {
            // Web pages open only when netWorkAvailable says an internet route exists; otherwise a
            // toast is shown and nothing starts.
            if (!netWorkAvailable()) {
                Toast.makeText(HomePageActivity.this, R.string.s_file_download_faild_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(HomePageActivity.this, MyWebViewActivity.class);
            intent.putExtra("weburl", "https://service.vendor.example/static/help.html");
            startActivity(intent);
        }

        @Override
        public void clickEnterVmateCOURSE() {
            if (!netWorkAvailable()) {
                Toast.makeText(HomePageActivity.this, R.string.s_file_download_faild_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(HomePageActivity.this, MyWebViewActivity.class);
            intent.putExtra("weburl", "https://www.vendor.example/product/camera.html");
            startActivity(intent);
        }

        @Override
        public void clickEditor() {
            // Tries an explicit component in an external app first. If startActivity throws, for
            // example because that app is not installed, it falls back to viewing a web page, and
            // a failure there is ignored.
            Intent intent = null;
            try {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                ComponentName componentName = new ComponentName("com.frontrow.vlog", "com.frontrow.vlog.ui.main.MainActivity");
                ArrayList<Uri> imagePathList = null;
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagePathList);
                intent.setComponent(componentName);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://vlognow.me/"));
                    startActivity(intent);
                }catch (Exception ex){
                }
            }

        }
    };

    private boolean socketHelperIsConnect;
    private AppUpdateUtils appUpdateUtils;
    private UpdateAppDialog updateDialog;
    private CameraManager mCameraManager;

    /**
     * Handler built with the no-argument constructor, so it binds to the looper of the thread that
     * creates the activity, the main thread. Every msg_ code is handled here, so view updates from
     * delayed work are allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_reques_open_gps:
                    reQuestOpenGPS();
                    break;
                case msg_enter_device:
                    // Entering the device: refresh the home view's connection status, then pick a
                    // target from the top screen and whether the device is a Lite model.
                    homefragmentView.connectStatusChange();
                    long timeInterval = System.currentTimeMillis() - entertime;
                    Log.d(TAG, "handleMessage: enterDevice timeInterval =" + timeInterval + ", isForeground =" + BrilevexApp.isForeground);
                    // Debounce: if entertime is 10,000 and now is 10,250, the interval of 250 is
                    // below 300 and the request is dropped. Math.abs also drops requests if the
                    // clock moved back slightly.
                    if (Math.abs(timeInterval) < 300) {
                        return;
                    } else if (BrilevexApp.isForeground) {
                        boolean isHomePageActivityTop = BrilevexApp.activityIsTopActivity(HomePageActivity.class.getName());
                        boolean isMotionActivityTop = BrilevexApp.activityIsTopActivity(MotionActivity.class.getName());
                        boolean isMotionActivityLiteTop = BrilevexApp.activityIsTopActivity(MotionActivityLite.class.getName());
                        Log.e(TAG, "handleMessage: isHomePageActivityTop =" + isHomePageActivityTop + ",isMotionActivityTop =" + isMotionActivityTop + ",isMotionActivityLiteTop =" + isMotionActivityLiteTop);
                        // Only from the connect view with this activity on top does it start a
                        // camera screen, choosing the Lite or full one by isVmateLite.
                        if (selectePosition == 1 && isHomePageActivityTop) {
                            if (Communication.getInstance().isVmateLite()) {
                                startActivity(new Intent(HomePageActivity.this, MotionActivityLite.class));
                            } else {
                                startActivity(new Intent(HomePageActivity.this, MotionActivity.class));
                            }
                            entertime = System.currentTimeMillis();
                        } else if (Communication.getInstance().isVmateLite()) {
                            if (isMotionActivityLiteTop) {
                                EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_can_open_prevew"));
                                entertime = System.currentTimeMillis();
                            } else if (isMotionActivityTop) {
                                EventBus.getDefault().post(new BroadcastActionEvent("action_exist_app"));
                                startActivity(new Intent(HomePageActivity.this, MotionActivityLite.class));
                                entertime = System.currentTimeMillis();
                            }
                        } else if (isMotionActivityTop) {
                            EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_can_open_prevew"));
                            entertime = System.currentTimeMillis();
                        } else if (isMotionActivityLiteTop) {
                            EventBus.getDefault().post(new BroadcastActionEvent("action_exist_app"));
                            startActivity(new Intent(HomePageActivity.this, MotionActivity.class));
                            entertime = System.currentTimeMillis();
                        }
                    } else {
                        // Background case: with entertime at 0 the next foreground entry is far
                        // from it and passes the 300 ms check.
                        entertime = 0;
                    }
                    break;
                case msg_gps_change:
                    // GPS on restarts the scanner and closes any open GPS dialog. GPS off asks to
                    // enable it only on the connect view, and stops BLE scanning in either view.
                    mHandler.removeMessages(msg_gps_change);
                    if (WifiBroadcast.getInstance().gpsIsOpen()) {
                        WifiBroadcast.getInstance().startScaner(false);
                        if (requstOpenGPSDialog != null && requstOpenGPSDialog.isShowing()) {
                            requstOpenGPSDialog.dismiss();
                        }
                    } else{
                        if (selectePosition == 1){
                            mHandler.sendEmptyMessage(msg_reques_open_gps);
                        }
                        WifiBroadcast.getInstance().stopBleScaner();
                    }
                    break;
                case msg_send_connet_key_timeout:
                    // Posted 5 s after a connect-key timeout event; it restarts the socket and
                    // authentication chain from the top.
                    connectSocketCommunication();
                    break;
                case msg_app_in_backgroud_longtime:
                    // Posted 20 s after the app goes to the background, outside firmware updates.
                    // The third flag marks the event as background, so broadcastAction skips
                    // releasing media data, and then the socket is closed.
                    if (SocketHelper.getInstance().sockerIsConnect()) {
                        EventBus.getDefault().post(new BroadcastActionEvent("action_socket_connect", false, false, true));
                    }
                    SocketHelper.getInstance().disConnectSocket();
                    break;
                case msg_timer_check_yuntai_version:
                    // Re-arms itself every checkVersionTime only while the network is available.
                    // Once unavailable the chain stops until netWorkChange or a failure event arms
                    // it again.
                    if (WifiBroadcast.getInstance().netWorkAvailable) {
                        if (checkFirmareUpdate != null)
                            checkFirmareUpdate.requestFirmwareInfo();
                        mHandler.sendEmptyMessageDelayed(msg_timer_check_yuntai_version, checkVersionTime);
                    }
                    break;
                case msg_get_sys_info_timeOut:
                    // Fires when no sys-info reply came within 3 s; getSysInfo decides whether to
                    // send again.
                    getSysInfo();
                    break;
                case msg_exits_app:
                    BrilevexApp.exitsApp();
                    break;
                case msg_delay_request_appversion_info:
                    // Fires 2 s after a network-available event; skipped if the version was
                    // already checked.
                    if (!hasCheckAppVersion) {
                        appUpdateUtils.requestAppLatest();
                    }
                    break;
            }
        }
    };

    /**
     * Visible view: 0 is the home view, 1 the connect view. It starts at -1 so the first
     * switchFragment(0) in initView is not skipped by selectItemChangeUI's equality check.
     */
    private int selectePosition = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings screen: start the scanner if GPS is now on, otherwise
        // show the GPS hint.
        if (requestCode == GPS_REQUEST_CODE) {
            if (WifiBroadcast.getInstance().gpsIsOpen()) {
                WifiBroadcast.getInstance().startScaner(false);
            } else {
                showToast(getResources().getString(R.string.s_gps_hint), HomePageActivity.this);
            }
        }
    }

    /**
     * Shows a centered toast with a custom layout. Null message or context shows nothing, and any
     * previous toast is cancelled first so messages do not queue.
     */
    public void showToast(String message, Context context) {
        if (message == null || context == null) {
            return;
        }
        // The application context is used for both inflating and the toast, so neither holds this
        // activity.
        Context applicationContext = context.getApplicationContext();
        View view = View.inflate(applicationContext, R.layout.customtoastlayout, null);
        TextView mymessage = view.findViewById(R.id.mymessage);
        mymessage.setText(message);
        mymessage.setLetterSpacing(0.05F);
        if (toastStart != null) {
            toastStart.cancel();
        }
        toastStart = new Toast(applicationContext);
        toastStart.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(view);
        toastStart.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singletons get this activity as context before initView and myRegisterReceiver rely
        // on them.
        WifiBroadcast.getInstance().initContxt(this, giveUpAutoConnectLisener);
        setContentView(R.layout.home_page_activity);
        NetworkSwitcher.getInstance().initData(this);
        Communication.getInstance().initContent(this);
        initView();
        initCamera();
        hasCheckAppVersion = false;
        checkFirmareUpdate = new BackgroundCheckFirmareUpdate();
        myRegisterReceiver();
        MediaFileUtils.getInstance().getLoacalFileInfo(this);
        NetworkSwitcher.getInstance().initNetWork(false);
        NetworkSwitcher.getInstance().initNetWork(true);
        // appUpdateInterface is a field initialized when the object is built, so it is already set
        // here. onResume, which uses appUpdateUtils, runs after onCreate.
        appUpdateUtils = new AppUpdateUtils(appUpdateInterface);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The network bind and the version request run before the permission check below. When any
        // permission is missing, the activity finishes and the remaining steps are skipped.
        permissions = PermissionsManager.haveNoPermissions(HomePageActivity.this);
        NetworkSwitcher.getInstance().bindNetWork(true, "homeActivity resume时绑定WiFi");
        if (!hasCheckAppVersion) {
            appUpdateUtils.requestAppLatest();
        }
        if (permissions != null)
            Log.e(TAG, "onResume: permissions.length =" + permissions.length);
        if (permissions != null && permissions.length >= 1) {
            startActivity(new Intent(HomePageActivity.this, WelcomeActivity.class));
            finish();
            return;
        }
        // When WifiBroadcast.isAPI29() is false, this activity itself primes the clicked Wi-Fi
        // name and starts the auto-connect timer.
        if (!WifiBroadcast.isAPI29()) {
            WifiBroadcast.getInstance().initClickWifiName();
            WifiBroadcast.getInstance().startAutoConnectTimer();
        }
        MediaFileUtils.getInstance().resetGetYuntaiFileFlag();
        // On the connect view, the bundle is refreshed with the current connection state.
        // selectItemChangeUI returns early because the position is already 1, but setBundle still
        // runs.
        if (selectePosition == 1) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("connect", WifiBroadcast.getInstance().isSpecifiedWifiIsConnected());
            switchFragment(1, bundle);
        }
        // Each resume tries the socket chain; it returns at once when the device Wi-Fi is not
        // connected.
        connectSocketCommunication();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that a later foreground event should reconnect, and stores the root view size in
        // Communication for other screens.
        needResumeConnectSorker = true;
        Communication.getInstance().wholeWidth = homepageactivityview.getWidth();
        Communication.getInstance().wholeHeight = homepageactivityview.getHeight();
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) below clears every pending msg_ code, so no delayed
        // step runs after teardown.
        super.onDestroy();
        Log.e(TAG, "onDestroy: productCode");
        WifiBroadcast.getInstance().homePageActivityDestroy();
        Communication.getInstance().setHasAuthenticationWifi(false);
        MediaFileUtils.getInstance().releaseData(true, true);
        myUnregisterReceiver();
        mHandler.removeCallbacksAndMessages(null);
        SocketHelper.getInstance().disConnectSocket();
        NetworkSwitcher.getInstance().unregisterNetworkCallback();
        if (null != connetSocketTimer) {
            connetSocketTimer.cancel();
        }
        connetSocketTimer = null;
        if (null != checkFirmareUpdate) {
            checkFirmareUpdate.relaseData();
        }
        // Interrupting makes the thread's sleep throw InterruptedException, and its loop returns.
        if (null != getKeyThread) {
            getKeyThread.interrupt();
        }
        getKeyThread = null;
    }

    @Override
    public void onBackPressed() {
        // From the connect view, back returns to the home view. From home, the task moves to the
        // background instead of finishing, and the version flag is cleared so the next resume
        // checks again.
        if (selectePosition != 0) {
            switchFragment(0, null);
        } else {
            hasCheckAppVersion = false;
            moveTaskToBack(true);
        }
    }

    /**
     * Three registrations that myUnregisterReceiver undoes. Registering with EventBus is what
     * routes events to broadcastAction, and WifiBroadcast's filter is copied into a new
     * IntentFilter.
     */
    private void myRegisterReceiver() {
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = WifiBroadcast.getIntentFilter();
        registerReceiver(WifiBroadcast.getInstance(), new IntentFilter(intentFilter));
    }

    private void myUnregisterReceiver() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(WifiBroadcast.getInstance());
        getContentResolver().unregisterContentObserver(mGpsMonitor);
    }

    /**
     * Builds a GPS dialog only while the device Wi-Fi is not connected and no such dialog is
     * showing. openGPS opens location settings for a result; closeGPS stops BLE scanning and
     * returns home if still on the connect view without device Wi-Fi.
     */
    private void reQuestOpenGPS() {
        if (!WifiBroadcast.getInstance().isSpecifiedWifiIsConnected()) {
            if (null == requstOpenGPSDialog || !requstOpenGPSDialog.isShowing()) {
                requstOpenGPSDialog = new RequstOpenGPSDialog(HomePageActivity.this, R.style.NoDialogTitlAndTransparent, new RequstOpenGPSDialog.RequstOpenGPSDialogInterface() {
                    @Override
                    public void openGPS() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            // If no activity handles the settings action, the exception is only
                            // printed.
                            startActivityForResult(intent, GPS_REQUEST_CODE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void closeGPS() {
                        if (selectePosition == 1 && !WifiBroadcast.getInstance().isSpecifiedWifiIsConnected()) {
                            WifiBroadcast.getInstance().stopBleScaner();
                            switchFragment(0, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * switchFragment(0) here runs while selectePosition is -1, so the home view is made visible
     * and the connect view hidden.
     */
    private void initView() {
        homepageactivityview = findViewById(R.id.homepageactivityview);
        homefragmentView = findViewById(R.id.homefragment);
        connectfragmentView = findViewById(R.id.connectfragment);
        switchFragment(0, null);
        homefragmentView.setHomePageViewLisener(homePageViewLisener);
    }

    /**
     * While the phone is on the device Wi-Fi, internet is assumed only through mobile data.
     * Example: device Wi-Fi connected and mobile off gives false even if netWorkAvailable is true.
     * Otherwise WifiBroadcast.netWorkAvailable decides.
     */
    private boolean netWorkAvailable() {
        boolean isMobileEnabled = BrilevexApp.isMobileEnabled(HomePageActivity.this);
        boolean isVmateConnect = WifiBroadcast.getInstance().isSpecifiedWifiIsConnected();
        boolean netWorkAvailable = WifiBroadcast.getInstance().netWorkAvailable;
        Log.d(TAG, "netWorkAvailable: isMobileEnabled =" + isMobileEnabled + ",isVmateConnect =" + isVmateConnect + ",netWorkAvailable =" + netWorkAvailable);
        if (isVmateConnect) {
            if (!isMobileEnabled) {
                return false;
            } else {
                return true;
            }
        }
        if (!netWorkAvailable) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fills two cached userInfo values; each is computed only while it still holds -1, so the work
     * runs once per stored account state.
     */
    private void initCamera() {
        if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == -1) {
            // Lowercasing with Locale.US keeps the substring match independent of the device
            // locale.
            String model = Build.MODEL.toLowerCase(Locale.US);
            if (model.contains("mix 2s")) {
                MotioncameraAccount.getInstance().userInfo.render_pbo_error = 1;	//mix_2s not support pbo
            } else {
                MotioncameraAccount.getInstance().userInfo.render_pbo_error = 0;
            }
        }
        // The orientation offset is skipped once it has been stored.
        if (MotioncameraAccount.getInstance().userInfo.front_sensor_orientation_offset != -1) return;
        mCameraManager = (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);
        if (mCameraManager == null) return;
        try {
            boolean hasBack = false;
            String[] ids = mCameraManager.getCameraIdList();
            for (int i = 0; i < ids.length; i++) {
                Log.d(TAG, "initCamera: ids[" + i + "] = " + ids[i]);
                // Camera id "1" must be present; its sensor orientation is then read below.
                if (ids[i].equals("1")) {
                    hasBack = true;
                }
            }
            if (!hasBack) {
                Log.e(TAG, "initCamera: hasBack is false");
                return;
            }
            CameraCharacteristics characters = mCameraManager.getCameraCharacteristics("1");
            Integer characteristics_sensor_orientation = characters.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // A missing characteristic leaves the offset at -1, so a later onCreate tries again;
            // exceptions are printed and have the same effect.
            if (characteristics_sensor_orientation == null) return;
            Log.d(TAG, "initCamera: characteristics_sensor_orientation = " + characteristics_sensor_orientation);
            // Stores 270 minus the sensor orientation. Example: 270 gives 0, 90 gives 180.
            MotioncameraAccount.getInstance().userInfo.front_sensor_orientation_offset = 270 - characteristics_sensor_orientation.intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks from AppUpdateUtils. Progress, error and completion reach updateDialog only while
     * it is showing.
     */
    AppUpdateUtils.AppUpdateInterface appUpdateInterface = new AppUpdateUtils.AppUpdateInterface() {
        @Override
        public void requestVersionError(Throwable e) {
            Log.d(TAG, "  requestVersionError: e =" + e);
        }

        @Override
        public void requestVersionComplete(VersionInfo versionInfo) {
            checkAppVersion(versionInfo);
        }

        @Override
        public void downloadProgress(int progress) {
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.updateDownloadProgress(progress);
            }
        }

        @Override
        public void downloadError(Throwable e) {
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.downloadError();
            }
            // A failed download clears the flag, so the next onResume requests the version again.
            hasCheckAppVersion = false;
        }

        @Override
        public void downloadComplete(String path) {
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.downloadComplete(new File(path));
            }
        }
    };

    /**
     * A null reply or version code leaves the flag unchanged so the check is retried later.
     * Otherwise the version counts as checked even when no dialog follows: result 1 shows a forced
     * dialog, 2 an optional one, and any other value shows nothing.
     */
    public void checkAppVersion(VersionInfo versionInfo) {
        if (versionInfo == null || versionInfo.getVersionCode() == null) {
            return;
        }
        hasCheckAppVersion = true;
        String versionName = UpdateVersionUtil.getVersionName(this);
        int result = UpdateVersionUtil.checkAppUpdate(versionName, versionInfo.getVersionCode());
        if (result == 1) {
            showUpdateAppDialog(versionInfo, versionName, true);
        } else if (result == 2) {
            showUpdateAppDialog(versionInfo, versionName, false);
        }
    }

    /**
     * No second dialog is built while one is showing. Its update click starts appUpdateUtils.down,
     * whose progress returns through appUpdateInterface.
     */
    private void showUpdateAppDialog(VersionInfo versionInfo, String versionName, boolean force) {
        Log.d(TAG, "showUpdateAppDialog: ");
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        updateDialog = new UpdateAppDialog(this, R.style.NoDialogTitle, force, versionInfo, versionName, new UpdateAppDialog.ClickUpdate() {
            @Override
            public void update(String url) {
                appUpdateUtils.down(url);
            }
        });
    }

    /**
     * Repeated calls collapse into one msg_enter_device run 200 ms after the last call.
     */
    private void enterDevice() {
        Log.e(TAG, "验证wifi enterDevice");
        mHandler.removeMessages(msg_enter_device);
        mHandler.sendEmptyMessageDelayed(msg_enter_device, 200);
    }

    /**
     * The authentication screen opens only from the connect view.
     */
    private void showAuthenticationActivity() {
        if (selectePosition == 1) {
            startActivity(new Intent(HomePageActivity.this, AuthenticationWifiDialogAcitvity.class));
        }
    }

    /**
     * Only 0 and 1 show a view. Any other value hides both views in selectItemChangeUI and still
     * stores that value as the position. The bundle may be null and is passed on only for 1.
     */
    private void switchFragment(int i, Bundle bundle) {
        selectItemChangeUI(i);
        switch (i) {
            case 0:
                break;
            case 1:
                connectfragmentView.setBundle(bundle);
                break;
        }
    }

    /**
     * With Wi-Fi off, an open hotspot stops the flow with a toast. Otherwise either the open-Wi-Fi
     * screen is shown, or Wi-Fi is enabled directly and the connect view appears only if that call
     * returns true. With Wi-Fi on, the connect view shows, scanning starts and the socket chain
     * runs.
     */
    private void clickConnectDeviceView() {
        if (!WifiBroadcast.getInstance().isWifiEnabled()) {
            if (WifiBroadcast.getInstance().isWifiApOpen(this)) {
                Toast.makeText(this, getResources().getString(R.string.s_please_close_wifiap), Toast.LENGTH_SHORT).show();
                return;
            }
            if (WifiBroadcast.isAPI29()) {
                startActivity(new Intent(HomePageActivity.this, OpenWifiDialogAcitvity.class));
            } else {
                if (WifiBroadcast.getInstance().setWifiEnabled(true)) {
                    switchFragment(1, null);
                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("connect", WifiBroadcast.getInstance().isSpecifiedWifiIsConnected());
            switchFragment(1, bundle);
            WifiBroadcast.getInstance().startScaner(false);
            connectSocketCommunication();
        }
    }

    /**
     * Choosing the current position does nothing. Otherwise the connect view is told the new
     * position first, then both views are hidden and only the chosen one shown.
     */
    private void selectItemChangeUI(int selection) {
        if (selectePosition == selection) {
            return;
        }
        connectfragmentView.homePageSelection(selection);
        selectePosition = selection;
        homefragmentView.setVisibility(View.GONE);
        connectfragmentView.setVisibility(View.GONE);
        switch (selection) {
            case 0:
                homefragmentView.setVisibility(View.VISIBLE);
                break;
            case 1:
                connectfragmentView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Number of SP_GET_SYS_INFO sends in the current round; reset on a reply and on each socket
     * state change.
     */
    private int getSysInfoCount;
    /**
     * Non-null while a reconnect poll is running; connectSocketCommunication checks it so a second
     * poll is not started.
     */
    private RxTimer connetSocketTimer;

    /**
     * Works when no timer exists and leaves the field null either way.
     */
    private void cancleSocketConnectTimer() {
        if (null != connetSocketTimer) {
            connetSocketTimer.cancel();
        }
        connetSocketTimer = null;
    }

    /**
     * Requires the device Wi-Fi to be connected (otherwise it stops any poll) and the app to be in
     * the foreground or updating firmware. A connected socket goes straight to authentication;
     * otherwise one attempt is made now and a one-second poll keeps trying.
     */
    private void connectSocketCommunication() {
        boolean sockerIsConnect = SocketHelper.getInstance().sockerIsConnect();
        boolean wifiIsConnect = WifiBroadcast.getInstance().isSpecifiedWifiIsConnected();
        boolean isForeground = BrilevexApp.isForeground;
        if (!wifiIsConnect) {
            Log.e(TAG, "connectSocketCommunication: wifi 没有连接");
            cancleSocketConnectTimer();
            return;
        }
        if (!isForeground && !Communication.getInstance().isUpdating) {
            Log.e(TAG, "connectSocketCommunication: app不在前台 并且应用不在升级过程中");
            return;
        }
        if (sockerIsConnect) {
            cancleSocketConnectTimer();
            authenticationConnect();
            return;
        } else {
            // A connect is attempted only when NetworkSwitcher has a Wi-Fi network to route
            // through.
            if (NetworkSwitcher.getInstance().getWifiNetwork() != null) {
                SocketHelper.getInstance().connectSocket();
            }
            if (connetSocketTimer != null) {
                Log.d(TAG, "connectSocketCommunication: connetSocketTimer != null");
                return;
            }
            connetSocketTimer = new RxTimer();
            // Each tick stops the poll if Wi-Fi is disabled or disconnected, if the socket
            // connected (then it authenticates), or if the app left the foreground outside an
            // update. number is the tick count from RxTimer: ticks 5, 10 ... 35 rebind to Wi-Fi,
            // and the first tick above 35 disconnects, calls socketConnetOutOfCount and stops.
            connetSocketTimer.interval(1000, new RxTimer.RxAction() {
                @Override
                public void action(long number) {
                    if (!WifiBroadcast.getInstance().isWifiEnabled() && connetSocketTimer != null) {
                        connetSocketTimer.cancel();
                        connetSocketTimer = null;
                        return;
                    }
                    if (!WifiBroadcast.getInstance().isSpecifiedWifiIsConnected()) {
                        Log.d(TAG, "connectSocketCommunication: timer wifi 未连接主动停止time");
                        cancleSocketConnectTimer();
                        return;
                    }
                    if (SocketHelper.getInstance().sockerIsConnect()) {
                        Log.d(TAG, "connectSocketCommunication: timer socket已连接主动停止time");
                        cancleSocketConnectTimer();
                        authenticationConnect();
                        return;
                    }
                    if (!BrilevexApp.isForeground && !Communication.getInstance().isUpdating) {
                        Log.e(TAG, "connectSocketCommunication: timer app不在前台和不在升级过程中");
                        cancleSocketConnectTimer();
                        return;
                    }
                    if (number > 0 && number % 5 == 0) {
                        NetworkSwitcher.getInstance().bindNetWork(true, "soccket 连接");
                    }
                    if (NetworkSwitcher.getInstance().getWifiNetwork() != null) {
                        SocketHelper.getInstance().connectSocket();
                    }
                    if (number >  35) {
                        SocketHelper.getInstance().disConnectSocket();
                        socketConnetOutOfCount();
                        cancleSocketConnectTimer();
                    }
                }
            });
        }
    }

    /**
     * Give-up step after repeated socket failures. When isAPI29() is true it opens the Wi-Fi help
     * screen unless that is already on top. Otherwise, with Wi-Fi on, the device connected and
     * mobile data on, Wi-Fi is switched off and on.
     */
    private void socketConnetOutOfCount() {
        if (WifiBroadcast.isAPI29()){
            cancleSocketConnectTimer();
            if (!BrilevexApp.activityIsTopActivity(WifiConnectHelpAcitvity.class.getName())){
                startActivity(new Intent(HomePageActivity.this,WifiConnectHelpAcitvity.class));
            }
        }else {
            if (WifiBroadcast.getInstance().isWifiEnabled()
                    && WifiBroadcast.getInstance().isSpecifiedWifiIsConnected() && BrilevexApp.isMobileEnabled(HomePageActivity.this)) {
                WifiBroadcast.getInstance().setWifiEnabled(false);
                WifiBroadcast.getInstance().setWifiEnabled(true);
            }
        }
    }

    /**
     * Step after the socket connects. An already authenticated Wi-Fi goes straight to enterDevice.
     * Otherwise a saved key for the current SSID is sent with SP_WIFI_CONNECT; without one, a key
     * is requested and retried from a background thread.
     */
    private void authenticationConnect() {
        boolean sockerIsConnect = SocketHelper.getInstance().sockerIsConnect();
        boolean wifiIsConnect = WifiBroadcast.getInstance().isSpecifiedWifiIsConnected();
        boolean hasAuthenticationWifi = Communication.getInstance().isHasAuthenticationWifi();
        Log.d(TAG, "authenticationConnect: sockerIsConnect =" + sockerIsConnect + ",wifiIsConnect =" + wifiIsConnect +
                ",HasAuthenticationWifi =" + hasAuthenticationWifi);
        if (!wifiIsConnect) {
            Log.e(TAG, "authenticationConnect: wifi 未连接");
            return;
        }
        if (!sockerIsConnect) {
            Log.e(TAG, "authenticationConnect:socket未连接 ");
            connectSocketCommunication();
            return;
        }
        if (hasAuthenticationWifi) {
            Log.e(TAG, "authenticationConnect: HasAuthenticationWifi");
            enterDevice();
            return;
        }
        HashMap<String, String> authenticationCodeMap = SharedPreferencesUtils.getAuthenticationCodeMap(HomePageActivity.this);
        boolean isContains = false;
        String wifiKey = null;
        // The saved key is found by comparing the current SSID to each saved SSID, stopping at the
        // first match.
        Iterator<String> iterator = authenticationCodeMap.keySet().iterator();
        while (iterator.hasNext()) {
            String ssid = iterator.next();
            if (MotioncameraAccount.getInstance().userInfo.getNetworkSSID().equals(ssid)) {
                wifiKey = authenticationCodeMap.get(ssid);
                isContains = true;
                break;
            }
        }
        if (isContains) {
            Communication.getInstance().SP_WIFI_CONNECT(wifiKey);
        } else {
            // The first request is sent here on the main thread. The retry thread starts only when
            // no earlier one is still alive, so one loop runs at a time.
            sendSucced = Communication.getInstance().SP_GET_WIFI_CONNECT_KEY();
            if (getKeyThread != null && getKeyThread.isAlive()) {
                return;
            }
            getKeyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Loops until a send reports success or the thread is interrupted.
                    while (!sendSucced) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            return;
                        }
                        sendSucced = Communication.getInstance().SP_GET_WIFI_CONNECT_KEY();
                    }
                }
            });
            getKeyThread.start();
        }
    }

    /**
     * Runs on the main thread through ThreadMode.MAIN, so views and mHandler are touched directly.
     * Null and unlisted actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void broadcastAction(BroadcastActionEvent broadcastAction) {
        String action = broadcastAction.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "action_requs_gps":
                reQuestOpenGPS();
                break;
            case "action_socket_connect":
                boolean socketIsConnect = broadcastAction.isaBoolean();
                boolean socketIsConnectFaild = broadcastAction.isaBoolean1();
                boolean socketisBackground = broadcastAction.isaBoolean2();
                Log.e(TAG, "socket连接变化广播:   socketIsConnect =" + socketIsConnect +
                        ",socketIsConnectFaild =" + socketIsConnectFaild +
                        ",socketisBackground =" + socketisBackground +
                        ",socketDissConnetCount =" + socketDissConnetCount);
                // Socket up: stop the poll, reset both counters, then start the sys-info round and
                // authentication.
                if (socketIsConnect) {
                    if (connetSocketTimer != null) {
                        connetSocketTimer.cancel();
                        connetSocketTimer = null;
                    }
                    socketHelperIsConnect = true;
                    socketDissConnetCount = 0;
                    getSysInfoCount = 0;
                    getSysInfo();
                    authenticationConnect();
                } else {
                    Communication.getInstance().resetSdcardStateInfo();
                    getSysInfoCount = 0;
                    mHandler.removeMessages(msg_get_sys_info_timeOut);
                    if (!BrilevexApp.isForeground) {
                        SocketHelper.getInstance().disConnectSocket();
                    }
                    homefragmentView.connectStatusChange();
                    if (WifiBroadcast.getInstance().isSpecifiedWifiIsConnected()) {
                        socketDissConnetCount++;
                    } else {
                        socketDissConnetCount = 0;
                        SocketHelper.getInstance().disConnectSocket();
                    }
                    if (socketDissConnetCount > 35) {
                        SocketHelper.getInstance().disConnectSocket();
                        socketConnetOutOfCount();
                        socketDissConnetCount = 0;
                    }
                    // Media data is released only on a change from connected, and not when the
                    // drop was caused by the background disconnect.
                    if (socketHelperIsConnect && !socketisBackground) {
                        MediaFileUtils.getInstance().releaseData(false, true);
                    }
                    socketHelperIsConnect = false;
                }
                break;
            case "action_send_get_key_succeed":
                connectfragmentView.sendGetKeySucceed(true);
                break;
            case "action_connectivity_action":
                netWorkChange(broadcastAction.isaBoolean());
                break;
            case "action_wifi_connect_error":
                if (!BrilevexApp.activityIsTopActivity(WifiConnectHelpAcitvity.class.getName())){
                    startActivity(new Intent(HomePageActivity.this,WifiConnectHelpAcitvity.class));
                }
                break;
            case "action_application_is_resume":
                WifiBroadcast.getInstance().setApplicationIsResume(broadcastAction.isaBoolean());
                break;
            case "action_application_is_onforground":
                // Both branches cancel a pending background disconnect. Foreground reconnects if
                // marked by onPause; background schedules a disconnect after 20,000 ms unless a
                // firmware update is running.
                boolean isForeground = broadcastAction.isaBoolean();
                boolean finalUpdating = Communication.getInstance().isUpdating;
                Log.i(TAG, "app是否处于前台: isForeground =" + isForeground + ",needResumeConnectSorker = " + needResumeConnectSorker);
                mHandler.removeMessages(msg_app_in_backgroud_longtime);
                if (isForeground) {
                    if (needResumeConnectSorker && WifiBroadcast.getInstance().isSpecifiedWifiIsConnected()) {
                        if (!SocketHelper.getInstance().sockerIsConnect()) {
                            connectSocketCommunication();
                        }
                    }
                } else {
                    if (!finalUpdating) {
                        mHandler.sendEmptyMessageDelayed(msg_app_in_backgroud_longtime, 20000);
                    }
                    WifiBroadcast.getInstance().appBackToBackgroud();
                }
                break;
            // A timeout flag of true retries the chain in 5 s; false cancels a pending retry.
            case "action_sp_wifi_connect_timeout":
                boolean isTimeOut = broadcastAction.isaBoolean();
                if (isTimeOut) {
                    mHandler.removeMessages(msg_send_connet_key_timeout);
                    mHandler.sendEmptyMessageDelayed(msg_send_connet_key_timeout, 5000);
                }else {
                    mHandler.removeMessages(msg_send_connet_key_timeout);
                }
                break;
            // Another screen asks to re-verify. When isAPI29() is false the clicked name is primed
            // first; then the socket chain runs if the device Wi-Fi is up, otherwise the
            // auto-connect timer starts.
            case "action_start_auto_connetct_wifi":
                Log.e(TAG, "broadcastAction:MotionActivity请求验证wifi");
                if (!WifiBroadcast.isAPI29()) {
                    WifiBroadcast.getInstance().initClickWifiName();
                }
                if (WifiBroadcast.getInstance().isSpecifiedWifiIsConnected()) {
                    connectSocketCommunication();
                } else {
                    WifiBroadcast.getInstance().startAutoConnectTimer();
                }
                break;
            case "action_home_page_select_position":
                boolean needConnect = broadcastAction.isaBoolean();
                int selectPosition = broadcastAction.getAnInt1();
                // Only a request to show the connect view with needConnect set resets the Wi-Fi
                // list before switching.
                if (needConnect && selectPosition == 1){
                    WifiBroadcast.getInstance().restWifiList();
                }
                switchFragment(selectPosition, null);
                break;
            case "action_continue_authenticationwifi":
                authenticationConnect();
                break;
            case "action_sp_get_system_time":
                enterDevice();
                break;
            // Reply to SP_WIFI_CONNECT: cancel the timeout retry, tell the connect view the key
            // send is over, and enter the device when the flag is true.
            case "action_sp_wifi_connect":
                mHandler.removeMessages(msg_send_connet_key_timeout);
                boolean authenticationwifiSucceed = broadcastAction.isaBoolean();
                connectfragmentView.sendGetKeySucceed(false);
                Log.d(TAG, "wifi验证结果返回: authenticationwifiSucceed =" + authenticationwifiSucceed);
                if (broadcastAction.isaBoolean()) {
                    enterDevice();
                }
                break;
            case "action_sp_get_wifi_connect_key":
                // A true reply to the key request opens the authentication screen, which
                // showAuthenticationActivity allows only from the connect view.
                if (broadcastAction.isaBoolean()) {
                    showAuthenticationActivity();
                }
                break;
            case "action_wifi_searchview_visible":
                connectfragmentView.searchviewVisible(broadcastAction.isaBoolean());
                break;
            case "action_wifi_close":
                // Wi-Fi closed: go home, release media data, close the socket and reset both
                // views.
                if (broadcastAction.isaBoolean()) {
                    switchFragment(0, null);
                    MediaFileUtils.getInstance().releaseData(false, true);
                    SocketHelper.getInstance().disConnectSocket();
                    connectfragmentView.dissconnect();
                    homefragmentView.connectStatusChange();
                }
                break;
            case "action_wifi_scanresult":
                connectfragmentView.scanResultsAvailable();
                homefragmentView.connectStatusChange();
                break;
            case "action_wifi_dissconnect":
                // Device Wi-Fi lost: release data, close the socket, stop any poll and reset
                // Communication's Wi-Fi and sdcard state.
                MediaFileUtils.getInstance().releaseData(false, true);
                SocketHelper.getInstance().disConnectSocket();
                homefragmentView.connectStatusChange();
                cancleSocketConnectTimer();
                Log.e(TAG, "wifi 断开: ");
                Communication.getInstance().wifiDissConect();
                Communication.getInstance().resetSdcardStateInfo();
                connectfragmentView.dissconnect();
                break;
            case "action_broadcast_wifi_connect":
                Log.e(TAG, "  wifi 连接完成: ");
                // Wi-Fi joined: bind to the Wi-Fi network first so the socket connect that follows
                // can route through it.
                NetworkSwitcher.getInstance().bindNetWork(true, "广播收到WiFi连接时，绑定WiFi网络");
                connectSocketCommunication();
                connectfragmentView.dissconnect();
                break;
            case "action_background_download_complete":
                // A background download finished; a notification shows the version text from the
                // event.
                String versionNo = broadcastAction.getExtra();
                notificationManagerNewVer(versionNo);
                break;
            case "action_backgroud_check_latest_version_failure":
                // Firmware check failed: while the network is available, retry in 30 minutes if
                // still on the device Wi-Fi, otherwise in 3 s.
                if (WifiBroadcast.getInstance().netWorkAvailable){
                    mHandler.removeMessages(msg_timer_check_yuntai_version);
                    if (WifiBroadcast.getInstance().isSpecifiedWifiIsConnected()){
                        mHandler.sendEmptyMessageDelayed(msg_timer_check_yuntai_version,1000 * 30 * 60);
                    }else {
                        mHandler.sendEmptyMessageDelayed(msg_timer_check_yuntai_version,3000);
                    }
                }
                break;
            case "action_network_onavailable":
                boolean isMainThread = broadcastAction.isaBoolean();
                // When the event's flag is false, the app version request is delayed by 2 s,
                // replacing any pending one.
                if (!isMainThread) {
                    mHandler.removeMessages(msg_delay_request_appversion_info);
                    mHandler.sendEmptyMessageDelayed(msg_delay_request_appversion_info, 2000);
                }
                break;
            case "action_sp_get_sys_info":
                // Sys-info reply stops the retry round and saves the product code. With code 1002,
                // the screen opens when the default language is Korean but the app config is not;
                // with any other code it opens when the config is Korean. Example: code 1001 with
                // config "ko" calls changeConfig.
                getSysInfoCount = 0;
                mHandler.removeMessages(msg_get_sys_info_timeOut);
                int productCode = broadcastAction.getAnInt1();
                Configuration config = getResources().getConfiguration();
                String defeaultLanguage = Locale.getDefault().getLanguage();
                String configLanguage = config.locale.getLanguage();
                Log.d(TAG, " GET_SYS_INFO: productCode =" + productCode + ",defeaultLanguage =" + defeaultLanguage + ",configLanguage=" + configLanguage);
                SharedPreferencesUtils.saveProductCode(this, productCode);
                if (productCode == 1002) {
                    if (Locale.KOREAN.getLanguage().equals(defeaultLanguage)) {
                        if (!Locale.KOREAN.getLanguage().equals(configLanguage)) {
                            changeConfig();
                        }
                    }
                } else {
                    if (Locale.KOREAN.getLanguage().equals(configLanguage)) {
                        changeConfig();
                    }
                }
                break;
            case "action_locale_changed":
                // Locale change stores product code 1001 and exits the app 1.5 s later.
                SharedPreferencesUtils.saveProductCode(this, 1001);
                mHandler.sendEmptyMessageDelayed(msg_exits_app, 1500);
                break;
            case "action_reset_language":
                finish();
                break;
        }
    }

    private void changeConfig() {
        startActivity(new Intent(HomePageActivity.this, ProductInfoDialogAcitvity.class));
    }

    /**
     * Sends SP_GET_SYS_INFO and arms a 3 s timeout that calls back here. The count goes 1 to 11
     * across sends, and the call that finds 11 > 10 stops, so at most 11 requests go out per
     * round.
     */
    private void getSysInfo() {
        if (getSysInfoCount > 10) {
            getSysInfoCount = 0;
            mHandler.removeMessages(msg_get_sys_info_timeOut);
            return;
        }
        getSysInfoCount++;
        mHandler.removeMessages(msg_get_sys_info_timeOut);
        mHandler.sendEmptyMessageDelayed(msg_get_sys_info_timeOut, 3000);
        Communication.getInstance().SP_GET_SYS_INFO();
    }

    /**
     * A connectivity change cancels the firmware timer; when connected, the first check runs 3 s
     * later, and when disconnected it stays stopped.
     */
    private void netWorkChange(boolean isConnected) {
        mHandler.removeMessages(msg_timer_check_yuntai_version);
        if (isConnected) {
            mHandler.sendEmptyMessageDelayed(msg_timer_check_yuntai_version, 3000);
        }
    }

    /**
     * Builds a notification whose text is the new-version string followed by version. From API 26
     * it creates channel "channel_001" at low importance; below that it uses NotificationCompat
     * and marks it ongoing. Fixed id 1 means a later notice replaces an earlier one.
     */
    private void notificationManagerNewVer(String version) {
        Log.e(TAG, "notificationManagerNewVer: version =" + version);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(HomePageActivity.this, 0, new Intent(), 0);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_001", "name", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(HomePageActivity.this, "channel_001")
                    .setContentText(getResources().getString(R.string.s_vmate_notify_new_version) + version)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.vmate_app_logo_andriod);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(HomePageActivity.this, "channel_001")
                    .setContentText(getResources().getString(R.string.s_vmate_notify_new_version) + version)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.vmate_app_logo_andriod)
                    .setOngoing(true);
            notification = builder.build();
        }
        manager.notify(1, notification);
    }

}
