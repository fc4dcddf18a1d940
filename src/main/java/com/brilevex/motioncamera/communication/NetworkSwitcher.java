/*
 * Keeps a process-wide record of the current Wi-Fi and cellular Network objects and binds the
 * whole app process to one of them. initNetWork files a ConnectivityManager request for one
 * transport. The request's inner callback stores the granted Network in wifiNetwork or
 * celluarNetwork, binds through bindNetWork when the network first arrives, and posts an
 * action_network_onavailable event. When a network is lost, the callback rebinds to the other
 * transport and clears its field; the cellular side also files a new request while mobile data is
 * on. initData, or the context fallback in initNetWork, supplies the context that bindNetWork and
 * isWifiEnabled read.
 */
package com.brilevex.motioncamera.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.brilevex.common.BrilevexApp;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.Log;

import org.greenrobot.eventbus.EventBus;

public class NetworkSwitcher {
    private static final String TAG = "NetworkSwitcher";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile NetworkSwitcher networkSwitcher;
    /**
     * Last Wi-Fi network granted by the request. It is null until onAvailable runs and again after
     * onLost or an unregister, and bindNetWork refuses a Wi-Fi bind while it is null.
     */
    private Network wifiNetwork;
    /**
     * Last cellular network granted by the request, with the same null rules as wifiNetwork.
     */
    private Network celluarNetwork;
    private ConnectivityManager connectivityManager;
    /**
     * Callback of the live Wi-Fi request. A non-null value tells unregisterWifiNetworkCallback
     * that there is a request to release.
     */
    private WifiWorkCallBack wifiNetWorkCallBack;
    private CelluarWorkCallBack celluarNetWorkCallBack;
    private Context context;
    private WifiManager wifiManager;
    public static NetworkSwitcher getInstance(){
        if(networkSwitcher==null){
            synchronized (NetworkSwitcher.class){
                if(networkSwitcher==null){
                    networkSwitcher = new NetworkSwitcher();
                }
            }
        }
        return networkSwitcher;
    }
    private NetworkSwitcher(){

    }

    /**
     * Clears both cached networks without unregistering any callback. A callback that is still
     * registered and fires onAvailable afterwards then takes its first-arrival path and binds
     * again. A null argument keeps the earlier context and manager.
     */
    public void initData(Context mcontext){
        wifiNetwork = null;
        celluarNetwork = null;
        if(mcontext!=null){
            context = mcontext.getApplicationContext();
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

    }

    public Network getCelluarNetwork() {
        Log.e(TAG, "getCelluarNetwork: celluarNetwork =" + celluarNetwork);
        return celluarNetwork;
    }
    public Network getWifiNetwork() {
        Log.e(TAG, "getWifiNetwork: wifiNetwork =" + wifiNetwork);
        return wifiNetwork;
    }

    /**
     * Each half clears its network field before trying to unregister, so both getters return null
     * afterwards even if an unregister call throws.
     */
    public void unregisterNetworkCallback(){
        Log.d(TAG, "unregisterNetworkCallback: " );
        unregisterWifiNetworkCallback();
        unregisterCelluarNetWorkCallBack();
    }
    public void unregisterWifiNetworkCallback() {
        Log.d(TAG, "unregisterWifiNetworkCallback: ");
        // Cleared first so the field is null even when there is no manager or the unregister call
        // throws.
        wifiNetwork = null;

        try {
            if (connectivityManager != null && wifiNetWorkCallBack != null) {
                connectivityManager.unregisterNetworkCallback(wifiNetWorkCallBack);
                // Nulled only after a successful unregister. If the call throws, the reference
                // stays and a later call tries to release it again.
                wifiNetWorkCallBack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "unregisterWifiNetworkCallback: Exception =" + e);
        }
    }
    public void unregisterCelluarNetWorkCallBack() {
        Log.d(TAG, "unregisterCelluarNetWorkCallBack: " );
        celluarNetwork = null;
        try {
            if (connectivityManager != null && celluarNetWorkCallBack != null) {
                connectivityManager.unregisterNetworkCallback(celluarNetWorkCallBack);
                celluarNetWorkCallBack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "unregisterCelluarNetWorkCallBack: Exception =" + e);

        }
    }
    //将进程绑定到WiFi或蜂窝网络，返回是否绑定成功
    public boolean bindNetWork(boolean isWifi,String function) {
        // Returns false without binding while the requested network is not cached. For cellular,
        // it also files a fresh request when mobile data is on. Example: bindNetWork(false, ...)
        // with celluarNetwork null and mobile data on calls initNetWork(false) and returns false;
        // a later call can succeed once CelluarWorkCallBack stores the network.
        Log.d(TAG, "onekeylog bindNetWork: isWifi ="+isWifi +",function ="+function);
        if(isWifi){
            if (wifiNetwork == null) {
                Log.e(TAG, "bindNetWork: wifiNetwork =null");
                return false;
            }
        }else{
            if (celluarNetwork == null) {
                boolean isMobileEnabled = BrilevexApp.isMobileEnabled(context);
                Log.e(TAG, "bindNetWork: celluarNetwork =null,isMobileEnabled ="+isMobileEnabled);
                if(isMobileEnabled){
                    initNetWork(false);
                }
                return false;
            }
        }
        // Lazy lookup that depends on context having been set already by initData or initNetWork.
        if(connectivityManager==null){
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        // API 23 added bindProcessToNetwork, and older releases use the static
        // setProcessDefaultNetwork. Either way, every socket the process opens afterwards goes
        // through the chosen network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0.sdk=23;
            if (isWifi) {
                return connectivityManager.bindProcessToNetwork(wifiNetwork);
            } else {
                return connectivityManager.bindProcessToNetwork(celluarNetwork);
            }
        } else {
            if (isWifi) {
                return ConnectivityManager.setProcessDefaultNetwork(wifiNetwork);
            } else {
                return ConnectivityManager.setProcessDefaultNetwork(celluarNetwork);
            }
        }
    }
    /**
     * Synchronized so that two callers cannot interleave releasing and replacing the same callback
     * field.
     */
    public synchronized void initNetWork(boolean isWifi) {
        Log.d(TAG, "initNetWork: isWifi =" + isWifi );

        // Falls back to the application-wide context when initData never supplied one. With no
        // context at all, no request can be made.
        if(context==null){
            context = BrilevexApp.getContext();
            if(context==null){
                Log.e(TAG, "initNetWork context == null" );
                return;
            }
        }
        if(connectivityManager==null){
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if(connectivityManager==null){
            Log.e(TAG, "initNetWork connectivityManager == null" );
            return;
        }
        try {
            if (isWifi) {
                // Releases the previous Wi-Fi request first, so only one callback per transport
                // stays registered. This also clears wifiNetwork, so the new callback's first
                // onAvailable binds.
                unregisterWifiNetworkCallback();
                NetworkRequest.Builder wifiBuilder = new NetworkRequest.Builder();
                wifiNetWorkCallBack = new WifiWorkCallBack();
                // NOT_METERED together with TRANSPORT_WIFI limits the request to unmetered Wi-Fi
                // networks.
                wifiBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                wifiBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                NetworkRequest wifiNetworkRequest = wifiBuilder.build();
                connectivityManager.requestNetwork(wifiNetworkRequest, wifiNetWorkCallBack);
            } else {
                unregisterCelluarNetWorkCallBack();
                NetworkRequest.Builder celluarBuilder = new NetworkRequest.Builder();
                celluarNetWorkCallBack = new CelluarWorkCallBack();
                // Asks for a cellular-transport network that has the INTERNET capability.
                celluarBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                NetworkRequest celluarNetWorkRequest = celluarBuilder.build();
                connectivityManager.requestNetwork(celluarNetWorkRequest, celluarNetWorkCallBack);
                Log.i(TAG, "initNetWork: sssssssssssss");
            }
        } catch (Exception e) {
            // On any failure, the half-made request is released and rebuilt once. If the retry
            // also throws, the callback field is nulled, so a later unregister skips it.
            Log.d(TAG, "initNetWork: isWifi =" + isWifi + ",Exception =" + e);
            if (isWifi) {
                unregisterWifiNetworkCallback();
                try {
                    NetworkRequest.Builder wifiBuilder = new NetworkRequest.Builder();
                    wifiNetWorkCallBack = new WifiWorkCallBack();
                    wifiBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                    wifiBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                    NetworkRequest wifiNetworkRequest = wifiBuilder.build();
                    connectivityManager.requestNetwork(wifiNetworkRequest, wifiNetWorkCallBack);
                } catch (Exception e1) {
                    wifiNetWorkCallBack = null;
                    Log.e(TAG, "initNetWork: isWifi =" + isWifi + ",Exception1 =" + e1);

                }
            } else {
                unregisterCelluarNetWorkCallBack();
                try {
                    NetworkRequest.Builder celluarBuilder = new NetworkRequest.Builder();
                    celluarNetWorkCallBack = new CelluarWorkCallBack();
                    celluarBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                    NetworkRequest celluarNetWorkRequest = celluarBuilder.build();
                    connectivityManager.requestNetwork(celluarNetWorkRequest, celluarNetWorkCallBack);
                } catch (Exception e1) {
                    celluarNetWorkCallBack = null;
                    Log.e(TAG, "initNetWork: isWifi =" + isWifi + ",Exception2 =" + e1);
                }
            }
        }
    }

    /**
     * wifi是否打开
     */
    public boolean isWifiEnabled() {
        // Reports whether the Wi-Fi radio is on, which can be true while no Wi-Fi network is
        // cached. It reads context, so a context must already be set.
        if (wifiManager == null)
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
            return wifiManager.isWifiEnabled();
        else
            return false;
    }
    /**
     * Callback for the cellular request. Android invokes its methods on a ConnectivityManager
     * callback thread, not on the thread that filed the request.
     */
    private class CelluarWorkCallBack extends ConnectivityManager.NetworkCallback {

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            Log.i(TAG, "CelluarWorkCallBack onUnavailable: ");
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Log.i(TAG, " CelluarWorkCallBack onAvailable: network =" + network );
            // A repeat onAvailable while a network is already cached only swaps the stored
            // Network. Binding and the event happen on first arrival only.
            if(celluarNetwork != null){
                celluarNetwork = network;
                return;
            }
            celluarNetwork = network;
            boolean wifiEnabled = isWifiEnabled();
            // Binds to cellular only while the Wi-Fi radio is off or no Wi-Fi network is cached, so
            // it does not pull the process off Wi-Fi. The event flag false marks cellular; the Wi-Fi callback posts true.
            if(!wifiEnabled || wifiNetwork == null) {
                bindNetWork(false, "CelluarWorkCallBack onAvailable wifi\u6ca1\u6253\u5f00\uff0c\u4e3b\u52a8\u7ed1\u5b9a\u8702\u7a9d");
            }
            EventBus.getDefault().post(new BroadcastActionEvent("action_network_onavailable", false));
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.i(TAG, " CelluarWorkCallBack onLost:networkID  network =" + network + ", celluarNetwork =" + celluarNetwork );
            // Files a new cellular request whenever mobile data is still on, even when nothing was
            // cached, so a replacement network can be granted.
            boolean mobileEnabled = BrilevexApp.isMobileEnabled(context);
            if(mobileEnabled){
                initNetWork(false);
            }
            // Nothing was cached, so there is no binding to move away from.
            if (celluarNetwork == null) {
                return;
            }
            // Switches to Wi-Fi before clearing the field. bindNetWork(true, ...) returns false
            // and changes nothing when no Wi-Fi network is cached.
            bindNetWork(true, "onLost \u8702\u7a9d\u7f51\u7edc\u4e22\u5931\u65f6\uff0c\u5207\u6362\u5230WiFi\u7f51\u7edc");
            celluarNetwork = null;
        }
    }

    private class WifiWorkCallBack extends ConnectivityManager.NetworkCallback {
        @Override
        public void onUnavailable() {
            super.onUnavailable();
            Log.w(TAG, "WifiWorkCallBack onUnavailable:  ");
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Log.w(TAG, " WifiWorkCallBack onAvailable:  network =" + network );
            // Same repeat rule as the cellular callback: only the first arrival binds and posts.
            if(wifiNetwork != null) {
                wifiNetwork = network;
                return;
            }
            wifiNetwork = network;
            // Unlike the cellular path, Wi-Fi binds on first arrival with no further check, so it
            // takes the process over even while cellular is bound.
            bindNetWork(true, "onAvailable wifi\u7f51\u7edc\u53ef\u7528\u65f6\uff0c\u4e3b\u52a8\u7ed1\u5b9aWiFi");
            EventBus.getDefault().post(new BroadcastActionEvent("action_network_onavailable", true));
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.w(TAG, " WifiWorkCallBack onLost:networkID  network =" + network + ",wifiNetwork =" + wifiNetwork );
            if (wifiNetwork == null) {
                return;
            }
            // Falls back to cellular. If no cellular network is cached, bindNetWork files a new
            // cellular request when mobile data is on and returns false.
            bindNetWork(false, "onLost wifi\u7f51\u7edc\u4e22\u5931\u65f6\uff0c\u5207\u6362\u7ed1\u5b9a\u5230\u8702\u7a9d\u7f51\u7edc");
            wifiNetwork = null;
        }
    }
}
