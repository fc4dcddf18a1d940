/*
 * Fetches the latest firmware version details from an update service, downloads the firmware file
 * with progress, and compares four-part version strings. The two network methods run their
 * blocking work on an RxJava IO thread and deliver results on the Android main thread to the
 * YuntaiUpdateInterface given at construction. requestYuntaiLatest turns the JSON reply into a
 * FirmWareVersionInfo and stores it in the Communication singleton before passing it to the
 * callback. down later uses that object's ROM URL and file name to write into FirmwareDriPath.
 * checkFirmwareUpdate is static and needs no instance.
 */
package com.brilevex.motioncamera.utils;

import android.os.Environment;

import com.brilevex.common.model.motioncamera.motioncameramodel.FirmWareVersionInfo;
import com.brilevex.common.utils.FileUtil;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.UpdateVersionUtil;
import com.brilevex.common.utils.UrlUtils;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.NetworkSwitcher;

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

/**
 *  yuntai updateUtils
 */

public class YuntaiUpdateUtils {
    private static final String TAG = "YuntaiUpdateUtils";
    /**
     * Firmware directory under the external storage root; down empties it before each download and
     * again on any download error, so a failed download leaves no partial file behind.
     */
    public static final String FirmwareDriPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Vmate/firmware";
    /**
     * Receives every result and error from both network methods, always on the main thread because
     * of observeOn.
     */
    private YuntaiUpdateInterface yuntaiUpdateInterface;

    public YuntaiUpdateUtils(YuntaiUpdateInterface yuntaiUpdateInterface){
       this.yuntaiUpdateInterface = yuntaiUpdateInterface;
    }

    /**
     * 请求最新的VMATE 的固件版本号
     * @param isLittel  是否是VMATE Lite
     */
    public void requestYuntaiLatest(final boolean isLittel) {
        Log.d(TAG, "requestYuntaiLatest: ");
        // The body of subscribe runs on a Schedulers.io thread because of subscribeOn below; any
        // exception it throws is routed by Observable.create to the observer's onError.
        Observable.create(new ObservableOnSubscribe<FirmWareVersionInfo>() {
            @Override
            public void subscribe(ObservableEmitter<FirmWareVersionInfo> emitter) throws Exception {
                String timestamp=null;
                try {
                    // The same timestamp goes into the signature and into the auth-timestamp
                    // header, so both must come from this one call.
                    timestamp = UpdateVersionUtil.getTimeStampNew();
                }catch (Exception e){
                    emitter.onError(null);
                }
                // The signature is the MD5 of a fixed prefix concatenated with the timestamp, and
                // is sent in the auth-signature header.
                String md5Str = UpdateVersionUtil.getMD5Str("<APP_SECRET>" + timestamp);
                String language = Locale.getDefault().getLanguage();
                URL url = new URL(UrlUtils.service("https://service.vendor.example/api/user/auth.do?cmd=queryromversion"));
                // The connection is opened through the Network returned by getCelluarNetwork
                // rather than the process default, so the request uses that network.
                HttpURLConnection httpURLConnection = (HttpURLConnection) NetworkSwitcher.getInstance().getCelluarNetwork().openConnection(url);
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("auth-deviceid", "<APP_DEVICE_ID>");
                httpURLConnection.setRequestProperty("auth-timestamp", timestamp);
                httpURLConnection.setRequestProperty("auth-signature", md5Str);
                httpURLConnection.setRequestProperty("Accept-Language", language);

                // Form body with one of two product ids chosen by isLittel: true sends
                // "product_id=78", false sends "product_id=68".
                String param = "product_id="+(isLittel?"78":"68");
                OutputStream os = httpURLConnection.getOutputStream();
                os.write(param.getBytes());
                os.flush();
                // The body is written and closed before getResponseCode, which completes the
                // request and blocks until the status line arrives.
                os.close();

                int responseCode = httpURLConnection.getResponseCode();
                // Only status 200 is parsed; any other status becomes an error carrying the code,
                // e.g. "ResponseCode =500".
                if (responseCode==200){
                    InputStream inputStream = httpURLConnection.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream,"UTF-8");
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    // Lines are joined without separators; this does not change the parsed JSON,
                    // since newlines are only whitespace there.
                    StringBuffer sb = new StringBuffer();
                    String str;
                    try {
                        while ((str = reader.readLine())!=null){
                            sb.append(str);
                        }
                    } finally {
                        // Closing in finally releases the connection even if reading throws; that
                        // exception then reaches onError.
                        reader.close();
                        httpURLConnection.disconnect();
                    }
                    String data = sb.toString();
                    // A reply that is not a JSON object throws JSONException here, which ends in
                    // onError.
                    JSONObject jsonObject = new JSONObject(data);
                    // An empty object "{}" is reported as an error instead of producing a blank
                    // version info.
                    if (jsonObject.length() < 1) {
                        emitter.onError(new Throwable("app update info is empty"));
                    }else{
                        FirmWareVersionInfo versionInfo = new FirmWareVersionInfo();
                        // Every key is optional; a missing key leaves that field of versionInfo
                        // unset.
                        if (jsonObject.has("current_version")) {
                            String systemVersion = jsonObject.getString("current_version").trim();
                            if (systemVersion.contains("V") || systemVersion.contains("v")) {
                                systemVersion = systemVersion.substring(1);
                            }
                            versionInfo.setSystemVersion(systemVersion);
                        }
                        if (jsonObject.has("system_rom_url")) {
                            String systemRomUrl = jsonObject.getString("system_rom_url");
                            versionInfo.setSystemRomUrl(systemRomUrl);
                            // File name is the text after the last slash, e.g. ".../rom/fw_1.bin"
                            // gives "fw_1.bin"; with no slash lastIndexOf is -1, so the whole
                            // string is kept. down writes the file under this name.
                            String romFileName = systemRomUrl.substring(systemRomUrl.lastIndexOf("/")+1);
                            versionInfo.setSystemFirmwareFileName(romFileName);
                        }
                        if (jsonObject.has("system_rom_size")) {
                            versionInfo.setSystemSize(jsonObject.getString("system_rom_size"));
                        }
                        if (jsonObject.has("release_date")) {
                            versionInfo.setReleaseDate(jsonObject.getString("release_date"));
                        }
                        if (jsonObject.has("system_description")) {
                            versionInfo.setReleaseDescription(jsonObject.getString("system_description"));
                        }
                        Log.d(TAG, " 获取服务器返回最新的版本信息 ---------》 "+versionInfo);
                        // The result is cached in a separate Communication slot per variant before
                        // it is emitted to the callback.
                        if (isLittel){
                            Communication.getInstance().setLatestVmateLiteVersionInfo(versionInfo);
                        }else{
                            Communication.getInstance().setLatestVmateVersionInfo(versionInfo);
                        }
                        // One value then completion; the observer acts only on the value, its
                        // onComplete is empty.
                        emitter.onNext(versionInfo);
                        emitter.onComplete();
                    }
                }else{
                    emitter.onError(new Throwable("ResponseCode ="+responseCode));
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<FirmWareVersionInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FirmWareVersionInfo firmWareVersionInfo) {
                        if (firmWareVersionInfo == null) {
                            yuntaiUpdateInterface.requestVersionError(new Throwable("versionInfo =null"));
                        } else {
                            yuntaiUpdateInterface.requestVersionComplete(firmWareVersionInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: e ="+e );
                        // Covers empty replies, non-200 codes and any exception thrown while
                        // requesting or parsing.
                        yuntaiUpdateInterface.requestVersionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 下载固件文件，并回调下载进度
      * @param versionInfo
     */
    public void down(final FirmWareVersionInfo versionInfo) {
        Log.d(TAG, "down: FirmWareVersionInfo");
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Clearing the directory first leaves only the file about to be downloaded in it.
                File firmwareFileDri = new File(FirmwareDriPath);
                FileUtil.deleteAllFiles(firmwareFileDri);
                URL url=new URL(versionInfo.getSystemRomUrl());
                HttpURLConnection httpURLConnection=(HttpURLConnection) NetworkSwitcher.getInstance().getCelluarNetwork().openConnection(url);
                // getResponseCode connects and reads headers before the directory is checked, so a
                // network failure throws here and is handled in onError.
                int responseCode = httpURLConnection.getResponseCode();
                // Recreates the directory when it does not exist, whether or not deleteAllFiles
                // removed it.
                if(!firmwareFileDri.exists()){
                    firmwareFileDri.mkdirs();
                }
                final String filePath= FirmwareDriPath+"/"+versionInfo.getSystemFirmwareFileName();
                File file = new File(filePath);
                // The canonical path must lie inside the firmware directory; a name such as
                // "../x.bin" resolves outside it and is rejected before any file is opened.
                if (!file.getCanonicalPath().startsWith(firmwareFileDri.getCanonicalPath() + File.separator)) {
                    emitter.onError(new Throwable("invalid firmware file name ="+versionInfo.getSystemFirmwareFileName()));
                    return;
                }
                // 200 (full body) and 206 (partial content) are both accepted as a downloadable
                // body.
                if(responseCode==200||responseCode==206){
                    InputStream inputStream = httpURLConnection.getInputStream();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    byte[] bs=new byte[16*1024];
                    int len=0;
                    // getContentLength returns -1 when the server sends no length; then no
                    // progress is emitted and only completion is reported.
                    long all = httpURLConnection.getContentLength();
                    long temp = 0;
                    try {
                        while ((len=inputStream.read(bs))!=-1){
                            fileOutputStream.write(bs,0,len);
                            temp += len;
                            if (all > 0) {
                                // Percentage is computed in long so temp*100 cannot overflow int,
                                // e.g. 4,194,304 of 8,388,608 bytes gives 50; it is emitted after
                                // every read, so the same value can repeat.
                                int progress = (int)(temp*100/all);
                                emitter.onNext(progress);
                            }
                        }
                        fileOutputStream.flush();
                    } finally {
                        // Both streams and the connection are closed in finally so a failed read
                        // releases them before the error reaches onError.
                        inputStream.close();
                        fileOutputStream.close();
                        httpURLConnection.disconnect();
                    }
                    // Completion is signalled only after the whole body has been written and the
                    // streams closed.
                    emitter.onComplete();
                }else{
                    emitter.onError(new Throwable("ResponseCode ="+responseCode));
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        yuntaiUpdateInterface.downloadProgress(integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, including a rejected file name or an unexpected status,
                        // clears the firmware directory before reporting the error.
                        File firmwareFileDri = new File(FirmwareDriPath);
                        FileUtil.deleteAllFiles(firmwareFileDri);
                        yuntaiUpdateInterface.downloadError(e);
                    }

                    @Override
                    public void onComplete() {
                        yuntaiUpdateInterface.downloadComplete();
                    }
                });

    }

    /**
     * 比较新旧版本的大小，若新版本大于旧版本的话，可可升级
     *
     * @return
     */
    public static boolean checkFirmwareUpdate(String oldSystemVersion, String latestSystemVersion) {
        Log.d(TAG, "checkFirmwareUpdate: oldSystemVersion ="+oldSystemVersion+",latestSystemVersion ="+latestSystemVersion);
        // A null on either side returns false.
        if (latestSystemVersion != null
                && oldSystemVersion != null && oldSystemVersion != null
                && latestSystemVersion != null) {
            try {
                String[] oldStr = oldSystemVersion.split("\\.");
                String[] newStr = latestSystemVersion.split("\\.");
                if (oldStr.length == 4 && newStr.length == 4) {
                    if (Integer.parseInt(newStr[0]) > Integer.parseInt(oldStr[0])) {
                        return true;
                    } else if (Integer.parseInt(newStr[0]) < Integer.parseInt(oldStr[0])) {
                        return false;
                    } else {
                        if (Integer.parseInt(newStr[1]) > Integer.parseInt(oldStr[1])) {
                            return true;
                        } else if (Integer.parseInt(newStr[1]) < Integer.parseInt(oldStr[1])) {
                            return false;
                        } else {
                            if (Integer.parseInt(newStr[2]) > Integer.parseInt(oldStr[2])) {
                                return true;
                            } else if (Integer.parseInt(newStr[2]) < Integer.parseInt(oldStr[2])) {
                                return false;
                            } else {
                                // Last part decides: greater means an update is available,
                                // otherwise not.
                                if (Integer.parseInt(newStr[3]) > Integer.parseInt(oldStr[3])) {
                                    return true;
                                } else if (Integer.parseInt(newStr[3]) > Integer.parseInt(oldStr[3])) {
                                    return true;
                                } else {
                                    return false;
                                }

                            }
                        }
                    }
                }
                return false;
            } catch (Exception e) {
                // A part that is not an integer throws NumberFormatException and the method
                // returns false.
                return  false;
            }
        }
        return false;
    }

    /**
     * Callbacks used by both network methods; YuntaiUpdateUtils invokes all of them on the main
     * thread.
     */
    public interface YuntaiUpdateInterface {
        void requestVersionComplete(FirmWareVersionInfo versionInfo);

        void requestVersionError(Throwable e);

        void downloadProgress(int progress);

        void downloadError(Throwable e);

        void downloadComplete();
    }

}
