/*
 * Checks a server for the latest app version and downloads an update file on an RxJava IO thread,
 * then passes results to an AppUpdateInterface on the Android main thread. requestAppLatest and
 * down pick the network the same way. If the Wi-Fi SSID contains "vmate" or "polaris", only the
 * cellular network from NetworkSwitcher is used. Otherwise the default network is tried first,
 * then cellular if one exists. The isNeedTry flag makes the helpers stay silent on a first attempt
 * that can still be retried, so only the last attempt emits onError. down records the target path
 * in the shared updateFilePath, and onComplete hands that path back.
 */
package com.brilevex.play.utils;

import android.net.wifi.WifiInfo;
import android.os.Environment;

import com.brilevex.common.model.VersionInfo;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.UpdateVersionUtil;
import com.brilevex.common.utils.UrlUtils;
import com.brilevex.motioncamera.communication.NetworkSwitcher;
import com.brilevex.motioncamera.communication.WifiBroadcast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

public class AppUpdateUtils {
    private static final String TAG = "AppUpdateInterface";
    /**
     * Gets every result and error. It is called without a null check, so the constructor argument
     * must not be null.
     */
    private AppUpdateInterface appUpdateInterface;
    /**
     * Written by downReturnParse before the response status is known, and read later by down's
     * onComplete. Overlapping downloads would overwrite each other's value.
     */
    private String updateFilePath;

    public AppUpdateUtils(AppUpdateInterface appUpdateInterface){
        this.appUpdateInterface = appUpdateInterface;
    }

    /**
     * Fire-and-forget: the subscription is never kept, so the request cannot be cancelled. The
     * result arrives only through requestVersionComplete or requestVersionError.
     */
    public void requestAppLatest(){
        Log.d(TAG, "requestAppLatest: ");
        Observable.create(new ObservableOnSubscribe<VersionInfo>() {
            @Override
            public void subscribe(ObservableEmitter<VersionInfo> e) throws Exception {
                     URL getUrl = new URL(UrlUtils.service("https://service.vendor.example/vendor/user/auth.do?cmd=queryappversion"));
                     HttpURLConnection connection = null;
                    // Decided once per request. A Wi-Fi change during the request does not change
                    // the route.
                    boolean isConnectVmateWifi = isConnectVmateWifi();
                    // On the camera's Wi-Fi only the cellular network is tried
                    if(isConnectVmateWifi){
                        if(NetworkSwitcher.getInstance().getCelluarNetwork() != null){
                             connection = (HttpURLConnection) NetworkSwitcher.getInstance().getCelluarNetwork().openConnection(getUrl);
                             requetReturnParse(e,connection,false,true);
                        }else {
                            // On the camera's Wi-Fi without cellular there is no route, so the
                            // request fails at once.
                            e.onError(new Throwable("cellular network is unavailable"));
                        }
                    }else {
                        connection = (HttpURLConnection) getUrl.openConnection();
                        // True only when a cellular fallback exists. A failure over the default
                        // network then emits nothing, and the cellular retry below reports
                        // instead.
                        boolean isNeedTry = NetworkSwitcher.getInstance().getCelluarNetwork() != null ? true :false;
                        boolean isSuccess = requetReturnParse(e,connection,isNeedTry,false);
                        if(isSuccess){
                            return;
                        }
                        // The retry passes isNeedTry false, so any failure now reaches the
                        // subscriber as onError.
                        if(!isSuccess && NetworkSwitcher.getInstance().getCelluarNetwork() != null){
                            connection = (HttpURLConnection) NetworkSwitcher.getInstance().getCelluarNetwork().openConnection(getUrl);
                            requetReturnParse(e,connection,false,true);
                        }
                    }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<VersionInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VersionInfo versionInfo) {
                        appUpdateInterface.requestVersionComplete(versionInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        appUpdateInterface.requestVersionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Sends a signed POST, reads the whole body as UTF-8 and maps the JSON to a VersionInfo. It
     * returns true only after emitting onNext and onComplete. Every failure returns false and
     * emits onError only when isNeedTry is false. The connection is disconnected in every case.
     */
    private boolean requetReturnParse(ObservableEmitter<VersionInfo> e, HttpURLConnection connection, boolean isNeedTry, boolean isCelluar){
        Log.d(TAG, "requetReturnParse: needTry ="+isNeedTry +",isCelluar ="+isCelluar);
        String timeStamp = null;
        String md5Str = null;
        try {
             timeStamp = UpdateVersionUtil.getTimeStampNew();
        }catch (Exception ex){
            if(!isNeedTry){
                e.onError(null);
            }
        }
        try {
            // The signature is the MD5 of a fixed prefix joined with the same timestamp sent in
            // auth-timestamp, so both headers must come from one call.
            md5Str = UpdateVersionUtil.getMD5Str("<SIGN_SALT>" + timeStamp);
            String language = Locale.getDefault().getLanguage();
            connection.setRequestMethod("POST");
            // Needed before getOutputStream so the connection accepts a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("auth-deviceid", "<AUTH_DEVICE_ID>");
            connection.setRequestProperty("auth-timestamp", timeStamp);
            connection.setRequestProperty("auth-signature", md5Str);
            connection.setRequestProperty("Accept-Language", language);
            OutputStream os = connection.getOutputStream();
            // Form-style body with a fixed product id, encoded with the platform default charset.
            os.write("product_id=101".getBytes());
            os.flush();
            os.close();
            // Completes the request and blocks until the status line arrives. Network failures
            // surface here as exceptions caught below.
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                InputStream inputStream = connection.getInputStream();
                InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                String temp = null;
                StringBuffer sb = new StringBuffer();
                // readLine drops line breaks. Lines are joined with no separator, which leaves
                // JSON unchanged except inside multi-line strings.
                while ((temp = br.readLine()) != null) {
                    sb.append(temp);
                }
                String content = sb.toString();
                br.close();
                JSONObject jsonObject = new JSONObject(content);
                // An empty object such as {} counts as a failure, just like a bad status.
                if (jsonObject.length() < 1) {
                    if(!isNeedTry){
                        e.onError(new Throwable("app update info is empty"));
                    }
                    return false;
                }
                Log.e(TAG, "subscribe: content =" + content);
                VersionInfo versionInfo = new VersionInfo();
                // Each field is copied only if present. Missing keys keep VersionInfo's defaults
                // rather than failing.
                if (jsonObject.has("app_name")) {
                    versionInfo.setVersionName(jsonObject.getString("app_name"));
                }
                if (jsonObject.has("app_version")) {
                    versionInfo.setVersionCode(jsonObject.getString("app_version"));
                }
                if (jsonObject.has("release_description")) {
                    versionInfo.setVersionDesc(jsonObject.getString("release_description"));
                }
                if (jsonObject.has("app_size")) {
                    versionInfo.setVersionSize(jsonObject.getString("app_size"));
                }
                if (jsonObject.has("app_url")) {
                    versionInfo.setDownloadUrl(jsonObject.getString("app_url"));
                }
                e.onNext(versionInfo);
                e.onComplete();
                return true;
            } else {
                if(!isNeedTry){
                    e.onError(new Throwable("ResponseCode =" +responseCode));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "requetReturnParse: needTry ="+isNeedTry +",Exception ="+ex);
            if(!isNeedTry){
                e.onError(new Throwable(ex));
            }
        } finally {
            connection.disconnect();
        }
        return false;
    }
    /**
     * Matches the SSID by case-sensitive substring, so Android's surrounding quotes on the SSID do
     * not matter. Null info or a null SSID counts as not connected.
     */
    private boolean isConnectVmateWifi(){
        WifiInfo wifiInfo = WifiBroadcast.getInstance().getConnectionInfo();
        if(wifiInfo == null){
            Log.d(TAG, "isConnectVmateWifi: wifiInfo == null");
            return false;
        }
        if(wifiInfo.getSSID() == null){
            Log.d(TAG, "isConnectVmateWifi: wifiInfo.getSSID() == null");
            return false;
        }
        if(wifiInfo.getSSID().contains("vmate") || wifiInfo.getSSID().contains("polaris")){
            Log.d(TAG, "isConnectVmateWifi=ture ");
            return true;
        }
        Log.d(TAG, "isConnectVmateWifi: wifiInfo.getSSID() ==  "+wifiInfo.getSSID());
        return false;
    }

    /**
     * Same routing and retry as requestAppLatest. Progress arrives as whole percentages, then
     * downloadComplete gets the saved file path.
     */
    public void down(String url){
        Log.d(TAG, "down: ");
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                URL getUrl = new URL(url);
                HttpURLConnection connection = null;
                boolean isConnectVmateWifi = isConnectVmateWifi();
                // On the camera's Wi-Fi only the cellular network is tried
                if(isConnectVmateWifi){
                    if(NetworkSwitcher.getInstance().getCelluarNetwork() != null){
                        connection = (HttpURLConnection) NetworkSwitcher.getInstance().getCelluarNetwork().openConnection(getUrl);
                        // The cellular attempt is final, so its errors are reported.
                        downReturnParse(e,url,connection,false,true);
                    }else {
                        e.onError(new Throwable("cellular network is unavailable"));
                    }
                }else {
                    connection = (HttpURLConnection) getUrl.openConnection();
                    // A default-network failure is silent only when a cellular retry will follow.
                    boolean isNeedTry = NetworkSwitcher.getInstance().getCelluarNetwork() != null ? true :false;
                    boolean isSuccess = downReturnParse(e,url,connection,isNeedTry,false);
                    if(isSuccess){
                        return;
                    }
                    if(!isSuccess && NetworkSwitcher.getInstance().getCelluarNetwork() != null){
                        connection = (HttpURLConnection) NetworkSwitcher.getInstance().getCelluarNetwork().openConnection(getUrl);
                        downReturnParse(e,url,connection,false,true);
                    }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                     @Override
                    public void onSubscribe(Disposable d) {

                     }

                       @Override
                       public void onNext(Integer i) {
                           appUpdateInterface.downloadProgress(i);
                      }

                      @Override
                      public void onError(Throwable e) {
                          appUpdateInterface.downloadError(e);
                      }

                      @Override
                      public void onComplete() {
                            // Reads the shared field that downReturnParse set just before emitting
                            // onComplete.
                            appUpdateInterface.downloadComplete(updateFilePath);
                     }
                 });

    }
    /**
     * Streams the response into the public Downloads directory in 16 KiB chunks and emits progress
     * percentages. It returns true only after onComplete. Failures follow the same isNeedTry rule
     * as requetReturnParse.
     */
    private boolean downReturnParse(ObservableEmitter<Integer> e,String url, HttpURLConnection connection, boolean isNeedTry, boolean isCelluar){
        Log.d(TAG, "downReturnParse: needTry =" + isNeedTry+",isCelluar="+isCelluar);
        FileOutputStream fileOutputStream = null;
        try{
            int responseCode = connection.getResponseCode();
            String fileName = url.substring(url.lastIndexOf("/")+1);
            Log.e(TAG, "subscribe: fileName =" +fileName);
            File updateFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            // An old file of the same name is deleted before the status is checked, so even a
            // failed attempt removes it.
            if (updateFile.exists()) {
                updateFile.delete();
            }
            updateFilePath = updateFile.getAbsolutePath();
            // 206 is accepted too, but no Range header is sent, so the body is written from the
            // file's start either way.
            if (responseCode == 200 || responseCode == 206) {
                InputStream inputStream = connection.getInputStream();
                fileOutputStream = new FileOutputStream(updateFile);
                byte[] buf = new byte[16 * 1024];
                // -1 when the server sends no length. Then no progress is emitted, but the file
                // still downloads and completes.
                long total = connection.getContentLength();
                long process = 0;
                int len = 0;
                while ((len = inputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                    process += len;
                    if (total > 0) {
                        // Multiplying before dividing keeps precision in long arithmetic. For
                        // example, 4,194,304 of 16,777,216 bytes gives 25.
                        e.onNext((int) ((process * 100) / total));
                    }
                }
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
                e.onComplete();
                return true;
            } else {
                if (!isNeedTry) {
                    e.onError(new Throwable("ResponseCode =" + responseCode));
                }
            }
        }catch (Exception ex){
            Log.e(TAG, "downReturnParse:  needTry = " +isNeedTry + ",Exception =" +ex);
            if (!isNeedTry) {
                e.onError(new Throwable(ex));
            }
        } finally {
            // The output stream is closed again even after a normal close. A second close is
            // tolerated and any exception is ignored.
            connection.disconnect();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }
    /**
     * requestVersion callbacks belong to requestAppLatest, and the download callbacks belong to
     * down. All are invoked on the main thread.
     */
    public interface AppUpdateInterface{
        void requestVersionComplete(VersionInfo versionInfo);
        void requestVersionError(Throwable error);
        void downloadProgress(int process);
        void downloadError(Throwable error);
        void downloadComplete(String filePath);
    }
}
