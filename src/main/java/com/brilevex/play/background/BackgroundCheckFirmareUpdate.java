/*
 * Checks a firmware service for newer firmware for two device variants and downloads any newer
 * image in the background. requestFirmwareInfo reads the stored current versions from
 * MotioncameraAccount. For each non-null version it posts a signed form request through post. The
 * asynchronous callback reads current_version and system_rom_url, asks
 * YuntaiUpdateUtils.checkFirmwareUpdate whether an update is needed, and if so calls
 * downloadYuntaiFirmware. That method prepares a per-variant directory, prunes stale files and
 * starts a DownloadThread, which resumes into a temporary file, renames it on success and posts an
 * EventBus broadcast. The two Call fields mark a running download per variant and are shared
 * between the caller and the download threads; relaseData cancels both.
 */
package com.brilevex.play.background;

import android.text.TextUtils;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.UpdateVersionUtil;
import com.brilevex.common.utils.UrlUtils;
import com.brilevex.motioncamera.communication.MediaFileUtils;
import com.brilevex.motioncamera.utils.YuntaiUpdateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundCheckFirmareUpdate {

    private static final String TAG = "BackgroundServerlog";
    /**
     * Static, so every instance shares it; built lazily in post with 2-second connect and read
     * timeouts and used only for the version queries, not for downloads.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Non-null while a full-variant download is running; set and cleared by DownloadThread while
     * holding this instance's lock, and checked before querying or downloading so the same variant
     * is not fetched twice.
     */
    private Call vmateDownloadCall;
    /**
     * Same marker as vmateDownloadCall, but for the lite variant, so the two variants can download
     * at the same time.
     */
    private Call vmateLiteDownloadCall;

    public BackgroundCheckFirmareUpdate(){
        if (vmateDownloadCall != null) {
            vmateDownloadCall.cancel();
        }
        vmateDownloadCall = null;

        if (vmateLiteDownloadCall != null) {
            vmateLiteDownloadCall.cancel();
        }
        vmateLiteDownloadCall = null;
    }


    /**
     * Cancelling the call makes execute() in the DownloadThread fail with an IOException, so
     * nothing is renamed and the partial temporary file stays on disk for a later resume; nulling
     * the fields here also means that thread's own cleanup finds a different value and leaves the
     * fields alone.
     */
    public void relaseData(){
        Log.e(TAG, "relaseData: " );
        if (vmateDownloadCall != null) {
            vmateDownloadCall.cancel();
        }
        vmateDownloadCall = null;

        if (vmateLiteDownloadCall != null) {
            vmateLiteDownloadCall.cancel();
        }
        vmateLiteDownloadCall = null;
    }

    /**
     * A null stored version means that variant is not known, so no query is sent for it; when both
     * versions are set, two independent requests run, each with its own callback.
     */
    public void requestFirmwareInfo() {
        String yuntaiCurrentVersion = MotioncameraAccount.getInstance().userInfo.vmateCurrentVersion;
        String yuntaiLittleCurrentVersion = MotioncameraAccount.getInstance().userInfo.vmateLittleCurrentVersion;
        Log.d(TAG, "requestFirmwareInfo: vmate ="+yuntaiCurrentVersion + ",vmatelite="+yuntaiLittleCurrentVersion);
        if (yuntaiCurrentVersion != null) requetVmateInfo();
        if (yuntaiLittleCurrentVersion != null) requetVmateLittleInfo();
    }

    /**
     * Skips the query while a download for this variant is registered, because a finished check
     * would only lead to a download that would be refused anyway.
     */
    private void requetVmateInfo() {
        if (vmateDownloadCall != null) {
            Log.e(TAG, "requestFirmwareInfo: 当前有请求正在下载");
            return;
        }

        // The product id in the form body selects which firmware record the server answers with;
        // the lite query sends a different id.
        Map<String, String> map = new HashMap<>();
        map.put("product_id","68");
        Map<String, String> headMap = new HashMap<>();
        String timeStamp = null;

        try {
            timeStamp = UpdateVersionUtil.getTimeStampNew();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sign_auth = "YOUR_SIGN_SALT";

        // The signature is the MD5 of the salt followed by the timestamp; the timestamp and device
        // id travel as headers so the server can recompute and compare it.
        sign_auth += timeStamp;
        String md5Str = UpdateVersionUtil.getMD5Str(sign_auth);
        headMap.put("auth-deviceid", "YOUR_APP_DEVICE_ID");
        headMap.put("auth-timestamp", timeStamp);
        headMap.put("auth-signature", md5Str);
        post(map, UrlUtils.service("https://service.firmware.example/app/user/auth.do?cmd=queryromversion"), headMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "requestFirmwareInfo 网络连接失败");
                EventBus.getDefault().post(new BroadcastActionEvent("action_backgroud_check_latest_version_failure"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Malformed JSON ends in the JSONException handler below, which only logs it, so a
                // bad reply never starts a download.
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.length() < 1 ) {
                        Log.w(TAG, "firmWareVersion update info is empty");
                        return;
                    }
                    String version = null;
                    if (jsonObject.has("current_version")) {
                        version = jsonObject.getString("current_version").trim();
                        // Drops the first character when a V appears, e.g. "V1.2.3" becomes
                        // "1.2.3", so the value compares like the stored version and can be used
                        // in file names.
                        if (version.contains("V") || version.contains("v")) {
                            version = version.substring(1);
                        }
                    }
                    String romUrl = null;
                    if (jsonObject.has("system_rom_url")) {
                        romUrl = jsonObject.getString("system_rom_url");
                    }

                    // The stored version is read again when the reply arrives, so a change made
                    // while the request was in flight is taken into account.
                    String yuntaiCurrentVersion = MotioncameraAccount.getInstance().userInfo.vmateCurrentVersion;
                    Log.d(TAG, " 获取服务器返回最新的版本信息 version = "+version + ",yuntaiCurrentVersion ="+yuntaiCurrentVersion + ",romUrl ="+romUrl);
                    boolean needDownload = YuntaiUpdateUtils.checkFirmwareUpdate(yuntaiCurrentVersion,version);

                    Log.e(TAG, "onResponse: needDownload ="+needDownload);
                    if (needDownload) {
                        // false selects the full-variant directory and download marker.
                        downloadYuntaiFirmware(romUrl,version,false);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "requestFirmwareInfo: JSONException e ="+e);
                }
            }
        });
    }

    /**
     * Mirrors requetVmateInfo for the lite variant: a different product id, comparison against
     * vmateLittleCurrentVersion, and a download with isLite set to true.
     */
    private void requetVmateLittleInfo() {
        if (vmateLiteDownloadCall != null) {
            Log.e(TAG, "requestFirmwareInfo: 当前有请求正在下载");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("product_id","78");
        Map<String, String> headMap = new HashMap<>();
        String timeStamp = null;

        try {
            timeStamp = UpdateVersionUtil.getTimeStampNew();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sign_auth = "YOUR_SIGN_SALT";

        sign_auth += timeStamp;
        String md5Str = UpdateVersionUtil.getMD5Str(sign_auth);
        headMap.put("auth-deviceid", "YOUR_APP_DEVICE_ID");
        headMap.put("auth-timestamp", timeStamp);
        headMap.put("auth-signature", md5Str);
        post(map, UrlUtils.service("https://service.firmware.example/app/user/auth.do?cmd=queryromversion"), headMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "requestFirmwareInfo 网络连接失败");
                EventBus.getDefault().post(new BroadcastActionEvent("action_backgroud_check_latest_version_failure"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.length() < 1 ) {
                        Log.w(TAG, "firmWareVersion update info is empty");
                        return;
                    }
                    String version = null;
                    if (jsonObject.has("current_version")) {
                        version = jsonObject.getString("current_version").trim();
                        if (version.contains("V") || version.contains("v")) {
                            version = version.substring(1);
                        }
                    }
                    String romUrl = null;
                    if (jsonObject.has("system_rom_url")) {
                        romUrl = jsonObject.getString("system_rom_url");
                    }
                    String yuntaiLittleCurrentVersion = MotioncameraAccount.getInstance().userInfo.vmateLittleCurrentVersion;
                    Log.d(TAG, " 获取服务器返回最新的版本信息 version = "+version + ",yuntaiCurrentVersion ="+yuntaiLittleCurrentVersion + ",romUrl ="+romUrl);
                    boolean needDownload = YuntaiUpdateUtils.checkFirmwareUpdate(yuntaiLittleCurrentVersion, version);

                    Log.e(TAG, "onResponse: needDownload ="+needDownload);
                    if (needDownload) {
                        downloadYuntaiFirmware(romUrl,version,true);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "requestFirmwareInfo: JSONException e ="+e);
                }
            }
        });
    }

    /**
     * Returns true only once the call is enqueued; a null url, a null map, or any exception while
     * building (such as a null headMap) returns false. It adds an Accept-Language header with the
     * device language (e.g. "en") to the caller's headMap before copying every header into the
     * request.
     */
    private boolean post(Map<String, String> map, String url, Map<String, String> headMap, Callback callback) {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(2, TimeUnit.SECONDS)
                    .readTimeout(2, TimeUnit.SECONDS)
                    .build();
        }
        if (url == null) return false;
        try {
        FormBody.Builder builder = new FormBody.Builder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            Request.Builder builder1 = new Request.Builder();
            builder1.url(url).post(builder.build());
            headMap.put("Accept-Language", Locale.getDefault().getLanguage());
            for (Map.Entry<String, String> entry: headMap.entrySet()) {
                String header = entry.getKey();
                String header_param = entry.getValue();
                builder1.addHeader(header, header_param);
            }
            okHttpClient.newCall(builder1.build()).enqueue(callback);
            return true;
        }
        Log.d(TAG, "map is null");
    }catch (Exception e){
        e.printStackTrace();
    }
        return false;
    }

    private void downloadYuntaiFirmware(String url, String version, boolean isLite) {
        Log.d(TAG, "downloadYuntaiFirmware: url ="+url + ",version ="+version + ",isLite ="+isLite);
        // Without a URL there is nothing to fetch, and without a version the file names below
        // cannot be built.
        if (url == null || version == null) return;

        if (isLite) {
            if (vmateLiteDownloadCall != null) {
                Log.e(TAG, "downloadYuntaiFirmware: 当前正在下载 不需要从新开始");
                return;
            }
        } else {
            if (vmateDownloadCall != null) {
                Log.e(TAG, "downloadYuntaiFirmware: 当前正在下载 不需要从新开始");
                return;
            }
        }
        // Each variant has its own directory, so the pruning below never deletes the other
        // variant's files.
        String filePath = UrlUtils.FirmwareDriPath_tpm;
        if (isLite) {
            filePath = UrlUtils.FirmwareDriPath_Lite_tpm;
        }

        File firmwareDir = new File(filePath);
        if (!firmwareDir.exists()) {
            firmwareDir.mkdirs();
        }

        // Takes the text after the last slash, e.g. ".../fw.bin" gives "fw.bin"; for version
        // "1.2.3" the temporary path is "<dir>/1.2.3_tpm_fw.bin" and the final path is
        // "<dir>/1.2.3_fw.bin".
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String updateFilePath_tpm = filePath+"/" + version + "_tpm_" + fileName;
        String updateFilePath = filePath+"/" + version + "_" + fileName;

        //删除过期的下载文件
        if (firmwareDir.isDirectory()) {
            // Deletes every entry except this version's temporary and final files, so older
            // versions go while a partial download of the same version survives to be resumed. The
            // match uses absolute paths, so filePath must itself be absolute or both files are
            // deleted too.
            if (firmwareDir.listFiles() != null) {
                for (File childFile: firmwareDir.listFiles()) {
                    if (updateFilePath_tpm.equals(childFile.getAbsolutePath()) || updateFilePath.equals(childFile.getAbsolutePath())) {
                        continue;
                    }else {
                        childFile.delete();
                    }
                }
            }
        } else {
            // A plain file sitting at the directory path is replaced by an empty directory.
            firmwareDir.delete();
            firmwareDir.mkdirs();
        }

        File hasDowloadDoneFile = new File(updateFilePath);
        // A final file already present means this version finished earlier, so no thread is
        // started.
        if (hasDowloadDoneFile.exists()) {
            Log.e(TAG, "downloadYuntaiFirmware: hasDowloadDoneFile 已存在");
            return;
        }

        // The in-progress checks above are made without a lock, so the thread checks again under
        // the lock before it registers its call.
        DownloadThread downloadThread = new DownloadThread(url,version,updateFilePath_tpm,updateFilePath,isLite);
        downloadThread.start();
    }

    /**
     * Moves a finished temporary file to its final name; it does nothing for empty paths or a
     * missing temporary file, and the result of renameTo is not checked.
     */
    private void renameVideoPath(String tpmpath ,String path) {
        Log.d(TAG, "renameVideoPath: tpmpath ="+tpmpath + ",path ="+path);
        try {
            if (TextUtils.isEmpty(tpmpath) || TextUtils.isEmpty(path))return;

            File file = new File(tpmpath);
            if (!file.exists()) return;

            File dest = new File(path);
            file.renameTo(dest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one download off the calling thread and registers its Call in the outer marker field
     * for its variant while the transfer runs.
     */
    class DownloadThread extends Thread {
        private String url;
        private String version;
        private String updateFilePath_tpm;
        private String updateFilePath;
        private Call downloadcall;
        private boolean isLite;

        public DownloadThread(String url, String version, String updateFilePath_tpm,String updateFilePath, boolean isLite) {
            this.url = url;
            this.version = version;
            this.updateFilePath_tpm = updateFilePath_tpm;
            this.updateFilePath = updateFilePath;
            this.isLite = isLite;
        }

        @Override
        public void run() {
            // The length of an existing temporary file is the resume offset; a missing file gives
            // 0, so the download starts from the beginning.
            File tmpFile = new File(updateFilePath_tpm);

            URL mUrl = null;
            try {
                mUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            HttpURLConnection mConn = null;
            long fileSize = 0L;
            try {
                // A separate connection is opened only to read Content-Length; if it throws,
                // fileSize stays 0.
                mConn = (HttpURLConnection) mUrl.openConnection();
                fileSize = mConn.getContentLength();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mConn != null) {
                    mConn.disconnect();
                }
            }

            long hasDownloadSize = tmpFile.length();

            Log.e(TAG, "downloadYuntaiFirmware:   hasDownloadSize ="+hasDownloadSize + ",fileSize ="+fileSize);

            // Equal sizes mean the temporary file is already complete, e.g. 1048576 on both sides,
            // so it is only renamed. If the size probe failed and no temporary file exists, both
            // are 0, and renameVideoPath returns without doing anything.
            if (Math.abs(fileSize - hasDownloadSize) < 1) {
                Log.e(TAG, "run: 已经下载完成，不需要重新下载" );
                renameVideoPath(updateFilePath_tpm,updateFilePath);
                return;
            }

            // Requests the bytes from the resume offset onward, e.g. 400000 already stored of
            // 1000000 gives "bytes=400000-1000000".
            Request request = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + hasDownloadSize + "-" + fileSize)
                    .url(url)
                    .build();

            // A fresh client without the 2-second timeouts of the shared query client is used for
            // the transfer.
            OkHttpClient client = new OkHttpClient.Builder().build();
            // Holding the outer instance's lock makes check-and-register atomic across threads; a
            // thread that finds a call already registered exits without touching the file.
            synchronized (BackgroundCheckFirmareUpdate.this) {
                if ((isLite ? vmateLiteDownloadCall : vmateDownloadCall) != null) {
                    //当前已经下载中
                    return;
                }
                downloadcall = client.newCall(request);
                if (isLite) {
                    vmateLiteDownloadCall = downloadcall;
                } else {
                    vmateDownloadCall = downloadcall;
                }
            }
            InputStream is = null;
            FileOutputStream fos = null;
            boolean result = false;
            try {
                Response response = downloadcall.execute();
                // 200 means the server ignored the range and sent the whole file, so the file is
                // overwritten; 206 means only the rest was sent, so it is appended. Any other code
                // becomes an IOException handled below.
                if (response.code() != 200 && response.code() != 206) {
                    response.body().close();
                    throw new IOException("unexpected code " + response.code());
                }
                is = response.body().byteStream();
                // 服务器返回206时采用追加的方式写入临时文件，否则从头写入
                fos = new FileOutputStream(tmpFile, response.code() == 206);
                byte[] buffer = new byte[16 * 1024];
                int length = 0;
                // 循环读取流
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                // Success is set only after the whole stream has been copied and flushed; the
                // completion event carries the version string.
                result = true;

                Log.d(TAG, "run: 下载完成");
                EventBus.getDefault().post(new BroadcastActionEvent("action_background_download_complete",version));

            } catch (IOException e) {
                Log.e(TAG, "run: IOException ="+e);
            } finally {
                // Streams are closed on every path, but the rename happens only on success, so a
                // failed or cancelled transfer leaves the temporary file for the next resume.
                MediaFileUtils.getInstance().closeAll(is, fos);
                if (result) {
                    renameVideoPath(updateFilePath_tpm,updateFilePath);
                }
            }
            synchronized (BackgroundCheckFirmareUpdate.this) {
                // The marker is cleared only if it still holds this thread's call; after
                // relaseData it may be null or belong to a newer download, which must not be
                // cleared.
                if (isLite ? vmateLiteDownloadCall == downloadcall : vmateDownloadCall == downloadcall) {
                    if (isLite) {
                        vmateLiteDownloadCall = null;
                    } else {
                        vmateDownloadCall = null;
                    }
                }
            }
            downloadcall = null;
        }
    }
}
