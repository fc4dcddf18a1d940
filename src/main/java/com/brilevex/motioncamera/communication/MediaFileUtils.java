/*
 * Keeps two in-memory media lists, one for the files reported by the camera and one for the
 * matching files already saved on the phone, and downloads camera files into a folder on external
 * storage. A camera reload runs as a chain: getYuntaifileCount sends a count request,
 * getfileCountResponse stores the count, and getfilelistwithdetail with
 * getfilelistwithdetailResponse fetch pages of 30 until startIndex reaches the count, then
 * yuntaiFileLoadComplete sorts the list and may start downloads. The local list comes from a
 * MediaStore scan on an AsyncTask. download() feeds a wait queue and one active slot;
 * DownloadSubscribe streams on an io thread and DownloadObserver reacts on the main thread.
 * Queues, counters and downCalls are shared across threads and changed under the singleton's lock,
 * and progress and state reach the UI as EventBus posts.
 */
package com.brilevex.motioncamera.communication;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.communication.myEvent.SdstatusEvent;
import com.brilevex.motioncamera.parameter.AlbumItem;
import com.brilevex.motioncamera.utils.UtilFunction;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于云台媒体文件的获取
 */
public class MediaFileUtils {
    private static final String TAG = "MediaFileUtils";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MediaFileUtils mediaFileUtils;
    /**
     * Camera-side list, filled page by page and cleared before a full reload; lookups use
     * indexOf/contains, so matching depends on AlbumItem equality rather than identity.
     */
    private ArrayList<AlbumItem> yuntaifileInfoList;//云台文件list
    private ArrayList<AlbumItem> localfileInfolocationList;//本地文件list
    /**
     * Total reported by the camera; paging stops once startIndex reaches it, and
     * resetGetYuntaiFileFlag sets it back to 0.
     */
    public int yuntaifilecount;//云台视频图片数
    /**
     * First index of the next page to request; it is advanced when a request is sent, not when its
     * answer arrives, so during a response it already points past the page being parsed.
     */
    private int startIndex;
    /**
     * Created lazily and reused; SimpleDateFormat keeps parse state, which is why
     * setLastModifiedTime is synchronized.
     */
    private SimpleDateFormat formatter;//自定义时间格式

    /**
     * Values stored as an AlbumItem's download status; null means the item has no download state
     * (canCleAllDownloadTask and deleteLocalFile reset to null).
     */
    public static final String DOWNLOAD_STATE_WAIT = "waiting";
    public static final String DOWNLOAD_STATE_DOWNLOADING = "downloading";
    public static final String DOWNLOAD_STATE_OVER = "over";
    public static final String DOWNLOAD_STATE_NO_MEMORY = "download_no_memory";
    public static final String DOWNLOAD_STATE_ERROR = "error";

    /**
     * Root for every save path; paths built from camera data must pass isInsideDefaultFolder
     * before they are used.
     */
    private static final String FILE_DEFAULT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Vmate";
    /**
     * Page size: with startIndex 0 the first request is "0@29", the next "30@59".
     */
    private static final int oneTimegetFileCount = 30;
    /**
     * Set while a count/list fetch runs so getYuntaifileCount does not start a second one.
     */
    public boolean isGetingFile;//是否正在获取文件
    /**
     * Count and list responses are processed only while this is true; once resetGetYuntaiFileFlag
     * clears it, late responses are dropped.
     */
    public boolean isOwnGet;//是否本地获取
    /**
     * Held so a new local scan can cancel one that is still running.
     */
    private LoadLoacalDataAsyncTask loadLoacalDataAsyncTask;

    /**
     * One client shared by all downloads; built once in the constructor.
     */
    private OkHttpClient mDowloadClient;
    /**
     * Maps a download URL to its running Call so delete, error and cancel-all paths can cancel it;
     * entries are removed when a download ends.
     */
    private HashMap<String, Call> downCalls; //用于管理下载的清空任务
    /**
     * Items queued but not yet started; downNext always takes the head.
     */
    private ArrayList<AlbumItem> waitDownloadQueue;
    /**
     * Active-slot limit: with 1, a second download() waits until the first finishes.
     */
    private int maxDowloadCount = 1;
    /**
     * Items counted into the current batch; raised when an item first enters the wait queue and
     * lowered when a waiting item is deleted.
     */
    private int downloadFileCount;
    /**
     * Finished items of the batch, counting skipped, out-of-space and failed ones too; both
     * counters drop to 0 when downloadDone() turns true.
     */
    private int downloadCompleteFileCount;
    /**
     * Items whose DownloadSubscribe has been started and not yet ended.
     */
    private ArrayList<AlbumItem> downloadQueue;
    /**
     * When false, per-item progress is not posted to EventBus; only the counter events are.
     */
    private boolean isNeedPostAlbumItem;


    /**
     * Private so the instance only comes from getInstance; all collections start empty rather than
     * null.
     */
    private MediaFileUtils() {
        initOkhttpClient();
        yuntaifileInfoList = new ArrayList<>();
        localfileInfolocationList = new ArrayList<>();
        downCalls = new HashMap<>();
        waitDownloadQueue = new ArrayList<>();
        downloadQueue = new ArrayList<>();
    }

    /**
     * Double-checked locking: the unsynchronized read is the fast path, the second check inside
     * the lock stops two threads both creating an instance.
     */
    public static MediaFileUtils getInstance() {
        if (mediaFileUtils == null) {
            synchronized (MediaFileUtils.class) {
                if (mediaFileUtils == null) {
                    mediaFileUtils = new MediaFileUtils();
                }
            }
        }
        return mediaFileUtils;
    }


    private void initOkhttpClient() {
        if (mDowloadClient == null) {
            mDowloadClient = new OkHttpClient.Builder()
                    .build();
        }
    }

    /**
     * 退出应用，释放资源
     */
    public void releaseData(boolean clearLocal, boolean clearYuntai) {
        // Flags are reset first so any count or list response still in flight is ignored, then the
        // chosen lists are cleared and every download is cancelled.
        Log.d(TAG, "releaseData: clearLocal =" + clearLocal + ",clearYuntai =" + clearYuntai);
        resetGetYuntaiFileFlag();
        if (clearLocal) {
            localfileInfolocationList.clear();
        }
        if (clearYuntai) {
            yuntaifileInfoList.clear();
        }
        canCleAllDownloadTask();
    }

    /**
     * After this, getfileCountResponse and getfilelistwithdetailResponse return early until
     * getYuntaifileCount starts a new fetch.
     */
    public void resetGetYuntaiFileFlag() {
        Log.d(TAG, "resetGetYuntaiFileFlag: ");
        yuntaifilecount = 0;
        startIndex = 0;
        isGetingFile = false;
        isOwnGet = false;
    }

    /**
     * Returns the shared live list itself, so callers see and affect later changes made by the
     * download and fetch threads.
     */
    public ArrayList<AlbumItem> getYuntaifileInfoList() {
        Log.d(TAG, "getYuntaifileInfoList:");
        if (yuntaifileInfoList == null) {
            yuntaifileInfoList = new ArrayList<>();
        }
        return yuntaifileInfoList;
    }

    /**
     * Same as the camera list getter: the live local list, created if null.
     */
    public ArrayList<AlbumItem> getLocalfileInfoloList() {

        Log.d(TAG, "getLocalfileInfoloList: ");

        if (localfileInfolocationList == null) {
            localfileInfolocationList = new ArrayList<>();
        }
        return localfileInfolocationList;
    }

    /**
     * Returns true only when a fetch is already running; it returns false both when the SD status
     * blocks the fetch and when it has just started one.
     */
    public boolean getYuntaifileCount() {
        SdstatusEvent sdstatusEvent = Communication.getInstance().getSdstatusEvent();

        Log.d(TAG, "getYuntaifileCount: isGetingFile =" + isGetingFile + ",sdcardStateInfo =" + sdstatusEvent);

        // When a status event exists and its value is neither "259" nor "265", nothing is
        // requested; with no status event at all the fetch goes ahead.
        if (sdstatusEvent != null && (!"259".equals(sdstatusEvent.getSdstatus()) && !"265".equals(sdstatusEvent.getSdstatus()))) {
            return false;
        }
        if (isGetingFile) {
            return true;
        }
        // Flags are set before the request so the response, which may arrive on another thread, is
        // accepted; startIndex restarts paging at 0.
        isGetingFile = true;
        isOwnGet = true;
        startIndex = 0;
        EventBus.getDefault().post(new BroadcastActionEvent("action_start_get_file_count"));
        Communication.getInstance().SP_GET_FILE_COUNT("1");
        return false;
    }


    /**
     * The return event is posted even when the response is then ignored, so listeners always learn
     * the count request ended.
     */
    public void getfileCountResponse(String result) {
        EventBus.getDefault().post(new BroadcastActionEvent("action_start_get_file_count_return"));

        Log.d(TAG, "getfileCountResponse: isOwnGet =" + isOwnGet + ",json =" + result);

        if (!isOwnGet) {
            return;
        }
        // -1 marks a body that is not an integer, such as empty or text; it also results if the
        // camera itself sends "-1". Either way the list is cleared and the load ends.
        int fileCount = -1;
        try {
            fileCount = Integer.parseInt(result.trim());
        } catch (NumberFormatException e) {
            Log.d(TAG, "getfileCountResponse:NumberFormatException e =" + e);
        }
        // Example: body " 45 " trims to 45; if the list already holds 45 items the reload is
        // skipped and only completion runs, so the check compares sizes only.
        if (fileCount == -1) {
            yuntaifileInfoList.clear();
            yuntaiFileLoadComplete();
        } else {
            yuntaifilecount = fileCount;
            startIndex = 0;
            if (yuntaifilecount == yuntaifileInfoList.size()) {
                yuntaiFileLoadComplete();
                return;
            }
            yuntaifileInfoList.clear();
            getfilelistwithdetail();
        }
    }

    /**
     * 以一次获取30个的方式获取媒体文件列表
     */
    public synchronized void getfilelistwithdetail() {
        // Range is inclusive on both ends: startIndex 30 sends "30@59" and leaves startIndex at
        // 60; synchronized so two callers cannot send the same range.
        Log.d(TAG, "getfilelistwithdetail: startIndex =" + startIndex);
        Communication.getInstance().SP_GET_FILE_LIST(startIndex + "@" + (startIndex + oneTimegetFileCount - 1));
        startIndex += oneTimegetFileCount;
    }

    /**
     * Parses one page: each JSON object becomes an AlbumItem merged into the camera list, and then
     * either the next page is requested or the load finishes.
     */
    public void getfilelistwithdetailResponse(String response) {

        Log.d(TAG, "getfilelistwithdetailResponse:isOwnGet = " + isOwnGet + ",response =" + response);

        if (!isOwnGet) {
            return;
        }
        try {
            // Bad JSON, or a non-numeric "size" in Long.parseLong, jumps to the catch, which ends
            // the whole load while keeping the items added so far.
            JSONArray jsonArray = new JSONArray(response);
            ArrayList<AlbumItem> currentGetFiles = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                AlbumItem info = new AlbumItem();
                info.setExistYunTai(true);
                if (j.has("size")) {
                    info.setContentLength(Long.parseLong(j.getString("size"))); // 获取云台对应文件的大小
                }

                // With no "create" key the item is dated now, which also shapes the saved file
                // name.
                long time = System.currentTimeMillis();
                //获取云台对应文件的创建日期
                if (j.has("create")) {
                    time = setLastModifiedTime(j.getString("create"), info);
                }

                if (j.has("path")) {
                    String url = j.getString("path");
                    // Example: "/DATA/DCIM/20180508/MOTION_CAMERA/COMBIMG/PANO_0001.JPG" splits
                    // into 7 parts with an empty first part; the last four give the save path
                    // FILE_DEFAULT_FOLDER/20180508/MOTION_CAMERA/COMBIMG/ plus the date-prefixed
                    // file name.
                    String[] urls = url.split("/");
                    if (urls == null) {
                        continue;
                    }
                    int podian = urls.length;
                    //若文件路径不完整，则不获取
                    if (podian < 4) {
                        continue;
                    }
                    //FileName = /DATA/DCIM/20180508/MOTION_CAMERA/COMBIMG/PANO_0001.JPG
                    String fileNmae = createFileName(time, urls[podian - 1]);
                    String fileSavePath = FILE_DEFAULT_FOLDER + "/" + urls[podian - 4] + "/" + urls[podian - 3] + "/" + urls[podian - 2] + "/" + fileNmae;
                    // Rejects items whose path segments, such as "..", would resolve outside the
                    // default folder after canonicalising.
                    if (!isInsideDefaultFolder(fileSavePath)) {
                        continue;
                    }
                    info.setExistLocal(false);
                    File localFile = new File(fileSavePath);
                    // A partial file keeps its length as downloadLength so a later download
                    // resumes from it; e.g. 5 MB present of 8 MB stays not-local and resumes at
                    // byte 5,000,000.
                    if (localFile.exists()) {
                        info.setDownloadLength(localFile.length());
                        if (info.getDownloadLength() == info.getContentLength()) {
                            info.setExistLocal(true);
                        }
                    }

                    info.setRelativePath(url);
                    info.setFilePath(fileSavePath);
                    // Text after the last dot; a name without a dot yields the whole name.
                    info.setMediaFormat(fileNmae.substring(fileNmae.lastIndexOf(".") + 1));

                    info.setUrl(CMD.CMDHead + CMD.CMDIP + "/" + url); // 获取文件对应的完整的http地址
                    if (url.endsWith(".DNG") || url.endsWith(".dng")){
                        info.setDNG(true);
                    }
                }
                // A "time" of "0" marks a photo. A DNG photo's thumbnail URL swaps its extension
                // for ".JPG", and a video's for ".THM" (".../A.MP4" becomes ".../A.THM"); replace
                // changes every occurrence of ".ext" in the URL.
                if (j.has("time")) { // 获取文件对应视频时长，不是视频则是0
                    String videoDuration = j.getString("time");
                    info.setVideoDuration(videoDuration);
                    if ("0".equals(videoDuration)) {
                        info.setVideo(false);
                        if (info.isDNG()){
                            info.setThumbnailurl(info.getUrl().replace("."+info.getMediaFormat(),".JPG"));
                        }else{
                            info.setThumbnailurl(info.getUrl());
                        }
                    } else {
                        info.setVideo(true);
                        info.setThumbnailurl(info.getUrl().replace("."+info.getMediaFormat(),".THM"));
                    }
                }
                // The fresh AlbumItem replaces the old object, so the wait status is copied back
                // for items still queued.
                if (inWaitQueus(info)) {
                    info.setDownloadStatus(DOWNLOAD_STATE_WAIT);
                }
                // Known items are replaced in place so their position holds until the final sort;
                // only new items that are already local get their pixel size read.
                int locationOldIndex = yuntaifileInfoList.indexOf(info);
                if (locationOldIndex < 0) {
                    if (info.isExistLocal()) {
                        setAlbumItemSize(info);
                    }
                    yuntaifileInfoList.add(info);
                } else {
                    yuntaifileInfoList.set(locationOldIndex, info);
                }
                currentGetFiles.add(info);
            }

            // Example with 45 files: after page 0@29 startIndex is 30 < 45, so 30@59 is requested;
            // after it startIndex is 60, so the load completes. Each non-final page is also posted
            // as an ArrayList event; the final page is signalled only by the completion event.
            if (startIndex < yuntaifilecount) {
                getfilelistwithdetail();
                EventBus.getDefault().post(currentGetFiles);
            } else {//多参数获取文件列表结束
                yuntaiFileLoadComplete();
            }
        } catch (Exception e) {
            Log.e(TAG, "getfilelistwithdetailResponse: Exception e =" + e);
            e.printStackTrace();
            yuntaiFileLoadComplete();
        }


    }

    /**
     * Falls back to "<millis>_<name>" if the date-based prefix throws.
     */
    private String createFileName(long time, String normalName) {
        String fileNmae = null;
        try {
            fileNmae = UtilFunction.getDateFileNameString(time) + normalName;
        } catch (Exception ex) {
            fileNmae = System.currentTimeMillis() + "_" + normalName;
        }

        return fileNmae;
    }

    /**
     * Canonical paths resolve ".." and links; requiring the separator after the base excludes the
     * folder itself and siblings whose names merely start with it. Any IOException counts as
     * outside.
     */
    private static boolean isInsideDefaultFolder(String path) {
        try {
            String base = new File(FILE_DEFAULT_FOLDER).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The first matching substring wins, in the order shown, so a name containing both "PANO" and
     * "LPA" is "PANO"; null or no match gives "unknown".
     */
    private String getMediaFileModle(String fileNmae) {

        if (fileNmae == null) {
            return "unknown";
        }

        if (fileNmae.contains("PANO")) {
            return "PANO";
        }

        if (fileNmae.contains("LFI")) {
            return "LFI";
        }

        if (fileNmae.contains("LPA")) {
            return "LPA";
        }

        if (fileNmae.contains("NEX")) {
            return "NEX";
        }

        if (fileNmae.contains("LPSE")) {
            return "LPSE";
        }

        if (fileNmae.contains("SLOW")) {
            return "SLOW";
        }

        return "unknown";
    }

    /**
     * Parses "yyyy/MM/dd HH:mm:ss" in the default zone and then adds the zone's raw offset; with a
     * +8 h zone the result is 28,800,000 ms later. Raw offset ignores daylight saving, and an
     * unparseable value gives now. The time is stored on info and returned.
     */
    private synchronized long setLastModifiedTime(String time, AlbumItem info) {
        long lastModifiedTime;
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        }
        Date date = null;
        try {
            date = formatter.parse(time);
        } catch (Exception e) {
        }
        if (date == null) {
            lastModifiedTime = System.currentTimeMillis();
        } else {
            TimeZone timeZone = TimeZone.getDefault();
            //获取当前时区的偏移量
            int offset = timeZone.getRawOffset(); //毫秒数
            lastModifiedTime = date.getTime() + offset;
        }

        info.setLastModifiedTime(lastModifiedTime);
        return lastModifiedTime;
    }

    /**
     * Asks the camera about one file; the answer is handled by getFileInfoResponse.
     */
    public void getfileinfo(String relativePath) {
        Log.d(TAG, "getfileinfo: relatePath =" + relativePath);
        Communication.getInstance().SP_GET_FILE_INFO(relativePath);
    }

    /**
     * Parses the same fields as a list page, but also sets the media model, puts a new item at the
     * front of the list and may start its download. It does not check isOwnGet, and an item
     * without a usable path is dropped silently.
     */
    public void getFileInfoResponse(String responseJson) {
        Log.d(TAG, "getFileInfoResponse: json =" + responseJson);

        try {
            JSONObject j = new JSONObject(responseJson);
            AlbumItem info = new AlbumItem();
            info.setExistYunTai(true);
            if (j.has("size")) {
                info.setContentLength(Long.parseLong(j.getString("size"))); // 获取云台对应文件的大小
            }

            long time = System.currentTimeMillis();
            //获取云台对应文件的创建日期
            if (j.has("create")) {
                time = setLastModifiedTime(j.getString("create"), info);
            }

            if (j.has("path")) {
                String url = j.getString("path");
                String[] urls = url.split("/");
                if (urls == null) {
                    return;
                }
                int podian = urls.length;
                //若文件路径不完整，则不获取
                if (podian < 4) {
                    return;
                }
                String fileNmae = createFileName(time, urls[podian - 1]);
                String fileSavePath = FILE_DEFAULT_FOLDER + "/" + urls[podian - 4] + "/" + urls[podian - 3] + "/" + urls[podian - 2] + "/" + fileNmae;
                if (!isInsideDefaultFolder(fileSavePath)) {
                    return;
                }

                info.setExistLocal(false);
                File localFile = new File(fileSavePath);
                if (localFile.exists()) {
                    info.setDownloadLength(localFile.length());
                    if (info.getDownloadLength() == info.getContentLength()) {
                        info.setExistLocal(true);
                    }
                }
                info.setMediaFileModel(getMediaFileModle(fileNmae));
                info.setRelativePath(url);
                info.setFilePath(fileSavePath);
                info.setMediaFormat(fileNmae.substring(fileNmae.lastIndexOf(".") + 1));

                info.setUrl(CMD.CMDHead + CMD.CMDIP + "/" + url); // 获取文件对应的完整的http地址
                if (url.endsWith(".DNG") || url.endsWith(".dng")){
                    info.setDNG(true);
                }
            }
            if (j.has("time")) { // 获取文件对应视频时长，不是视频则是0
                String videoDuration = j.getString("time");
                info.setVideoDuration(videoDuration);
                if ("0".equals(videoDuration)) {
                    info.setVideo(false);
                    if (info.isDNG()){
                        info.setThumbnailurl(info.getUrl().replace("."+info.getMediaFormat(),".JPG"));
                    }else{
                        info.setThumbnailurl(info.getUrl());
                    }
                } else {
                    info.setVideo(true);
                    info.setThumbnailurl(info.getUrl().replace("."+info.getMediaFormat(),".THM"));
                }
            }
            if (inWaitQueus(info)) {
                info.setDownloadStatus(DOWNLOAD_STATE_WAIT);
            }
            int locationOldIndex = yuntaifileInfoList.indexOf(info);
            if (locationOldIndex < 0) {
                // A new file goes to index 0 so the newest capture shows first without a full
                // re-sort.
                yuntaifileInfoList.add(0, info);
                if (info.isExistLocal()) {
                    setAlbumItemSize(info);
                }
            } else {
                yuntaifileInfoList.set(locationOldIndex, info);
            }

            // With the save-to-phone setting on, the new item is downloaded at once.
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch) {
                download(info);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Runs on a new thread because the delete command and delectYuntaiFile's sleep would block the
     * caller.
     */
    public void deletefile(String relativePath) {
        Log.d(TAG, "deletefile: 删除单个云台文件 relativePath =" + relativePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Communication.getInstance().SP_SD_DEL_FILE(relativePath);
                for (AlbumItem f : new ArrayList<>(yuntaifileInfoList)) {
                    String name = f.getRelativePath();
                    if (relativePath.equals(name)) {
                        delectYuntaiFile(f);
                        // The loop runs over a copy, because delectYuntaiFile removes f from the
                        // shared list and other threads may change it. Only the first match is
                        // deleted.
                        break;
                    }
                }
            }
        }).start();

    }


    /**
     * Sleeps 10 ms, sends the delete, drops f from the camera list and posts an event; then, under
     * the download lock, it unqueues f if waiting (undoing its batch count) or cancels its running
     * call, which makes the stream fail so DownloadObserver.onError does the bookkeeping. Always
     * returns true.
     */
    public boolean delectYuntaiFile(AlbumItem f) {
        Log.d(TAG, "delectYuntaiFile: ");
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Communication.getInstance().SP_SD_DEL_FILE(f.getRelativePath());
        yuntaifileInfoList.remove(f);
        EventBus.getDefault().post(new BroadcastActionEvent("action_delete_single_yuntai_file_complete"));
        //如果是正在下载的删除本地路径下的文件
        synchronized (this) {
            if (waitDownloadQueue.contains(f)) {
                waitDownloadQueue.remove(f);
                downloadFileCount--;
                changeDowloadSeekBarUI(false);
            }
            if (downloadQueue.contains(f)) {
                Call activeCall = downCalls.get(f.getUrl());
                if (activeCall != null) {
                    activeCall.cancel();
                }
            }
        }
        // Only a file left by an unfinished, failed or out-of-space download is removed, and only
        // while shorter than the camera copy; completed downloads stay on the phone.
        if (f.getFilePath() != null && (DOWNLOAD_STATE_DOWNLOADING.equals(f.getDownloadStatus())
                || DOWNLOAD_STATE_ERROR.equals(f.getDownloadStatus())
                || DOWNLOAD_STATE_NO_MEMORY.equals(f.getDownloadStatus()))) {
            File downloadFileOrNot = new File(f.getFilePath());
            if (downloadFileOrNot.exists() && downloadFileOrNot.length() < f.getContentLength()) {
                downloadFileOrNot.delete();
            }
        }
        return true;
    }

    /**
     * Deletes in order on the caller's thread, 10 ms sleep each, and returns the same list it was
     * given.
     */
    public ArrayList<AlbumItem> delectYuntaiFiles(ArrayList<AlbumItem> currentCheckFiles) {

        for (AlbumItem f : currentCheckFiles) {
            delectYuntaiFile(f);
        }

        return currentCheckFiles;
    }

    /**
     * 云台文件获取完成
     */
    private synchronized void yuntaiFileLoadComplete() {
        // Flags are reset first so stray list responses are ignored; the list is sorted
        // newest-first before listeners are told it is ready.
        Log.d(TAG, "yuntaiFileLoadComplete: ");
        resetGetYuntaiFileFlag();
        sortList(yuntaifileInfoList); // 把数据按照最近时间排序
        EventBus.getDefault().post(new BroadcastActionEvent("action_yuntai_file_load_complete"));

        // The snapshot copy lets the download thread walk the items while the shared list keeps
        // changing; after queueing, the done flag sent to the UI is true only when nothing is
        // waiting.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch) { // 自动下载
            final ArrayList<AlbumItem> yuntaifileInfolocation_tpm = new ArrayList<>();
            yuntaifileInfolocation_tpm.addAll(yuntaifileInfoList);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (AlbumItem localFile : yuntaifileInfolocation_tpm) {
                        if (!localFile.isExistLocal()) {
                            MediaFileUtils.this.download(localFile);
                        }
                    }
                    if (waitDownloadQueue.size() > 0) {
                        changeDowloadSeekBarUI(false);
                    } else {
                        changeDowloadSeekBarUI(true);
                    }
                }
            }).start();
        }

    }

    /**
     * The loops run over copies of the lists, but the items are the shared objects, so their
     * selection flags change in the real lists.
     */
    public void resetListSelectState() {
        Log.d(TAG, "resetListSelectState: ");

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<AlbumItem> fileInfo_local = new ArrayList<>();
                        fileInfo_local.addAll(MediaFileUtils.this.localfileInfolocationList);

                        for (AlbumItem item : fileInfo_local) {
                            if (item != null) {
                                item.setSelect(false);
                            }
                        }

                        fileInfo_local.clear();
                        fileInfo_local.addAll(MediaFileUtils.this.yuntaifileInfoList);
                        for (AlbumItem item : fileInfo_local) {
                            if (item != null) {
                                item.setSelect(false);
                            }
                        }
                    }
                }
        ).start();

    }


    /**
     * 获取本地媒体文件列表
     *
     * @param context
     */
    public void getLoacalFileInfo(Context context) {

        // A non-empty cached list is just re-sorted and announced; a scan runs only when the list
        // is empty, and any scan still running is cancelled first.
        Log.d(TAG, "getLoacalFileInfo: ");

        if (localfileInfolocationList == null) {
            localfileInfolocationList = new ArrayList<>();
        }
        if (localfileInfolocationList.size() > 0) {
            sortList(localfileInfolocationList);
            EventBus.getDefault().post(new BroadcastActionEvent("action_loacal_file_load_complete"));
            return;
        }

        if (loadLoacalDataAsyncTask != null) {
            loadLoacalDataAsyncTask.cancel(true);
            loadLoacalDataAsyncTask = null;
        }

        loadLoacalDataAsyncTask = new LoadLoacalDataAsyncTask(context);
        loadLoacalDataAsyncTask.execute();

    }

    /**
     * Sorts in place, newest first, and returns the same list; exceptions from sorting are logged
     * and the list is left as it stood.
     */
    public ArrayList<AlbumItem> sortList(ArrayList<AlbumItem> fileInfolocation) {
        try {
            FileComparator fc = new FileComparator();
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(fileInfolocation, fc); //用自定义的排序方法，按时间排序
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileInfolocation;
    }

    /**
     * Succeeds when the file is already gone or deletion works; in both cases the local entry is
     * removed and the matching camera entry is reset so it can be downloaded again. Returns false,
     * changing nothing, for a null item or path or a failed delete.
     */
    public boolean deleteLocalFile(AlbumItem mediaFile) {
        if (mediaFile != null && mediaFile.getFilePath() != null) {
            File filePath = new File(mediaFile.getFilePath());
            if (!filePath.exists()) {
                localfileInfolocationList.remove(mediaFile);
                if (yuntaifileInfoList.contains(mediaFile)) {
                    AlbumItem rears = yuntaifileInfoList.get(yuntaifileInfoList.indexOf(mediaFile));
                    rears.setExistLocal(false);
                    rears.setDownloadStatus(null);
                    rears.setDownloadLength(0);
                }
                return true;
            } else if (filePath.delete()) {
                localfileInfolocationList.remove(mediaFile);
                if (yuntaifileInfoList.contains(mediaFile)) {
                    AlbumItem rears = yuntaifileInfoList.get(yuntaifileInfoList.indexOf(mediaFile));
                    rears.setExistLocal(false);
                    rears.setDownloadStatus(null);
                    rears.setDownloadLength(0);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Scans off the main thread in doInBackground and posts the completion event from
     * onPostExecute on the main thread.
     */
    private class LoadLoacalDataAsyncTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        public LoadLoacalDataAsyncTask(Context c) {
            // Keeps the application context so the task does not hold on to the caller's context.
            context = c.getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... voids) {
            if (context != null) {
                getAllList(context);
            }
            sortList(localfileInfolocationList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            EventBus.getDefault().post(new BroadcastActionEvent("action_loacal_file_load_complete"));

        }
    }

    /**
     * Compares with relational operators instead of subtracting longs, so it cannot overflow.
     * Example: items dated 100 and 200 give compare(100, 200) = 1, putting 200 first.
     */
    static class FileComparator implements Comparator<AlbumItem> { // 自定义比较器，行内类型，来实现按时间排序
        public int compare(AlbumItem file1, AlbumItem file2) {
            //按时间倒序
            return (file2.getLastModifiedTime() > file1.getLastModifiedTime()) ? 1
                    : ((file2.getLastModifiedTime() == file1.getLastModifiedTime()) ? 0 : -1);
        }

    }

    /**
     * Reads pixel size only when width or height is still 0: videos through
     * MediaMetadataRetriever, images through a bounds-only decode. Any failure is swallowed,
     * leaving the size as it was.
     */
    private void setAlbumItemSize(final AlbumItem mediaFile) {

        if (mediaFile == null) {
            return;
        }
        int mediaHeight = mediaFile.getMediaHeight();
        int mediaWidth = mediaFile.getMediaWidth();
        try {
            if (mediaFile.isVideo()) {
                MediaMetadataRetriever mdr;
                if (mediaHeight == 0 || mediaWidth == 0) {
                    mdr = new MediaMetadataRetriever();
                    try {
                        mdr.setDataSource(mediaFile.getFilePath());
                        try {
                            mediaWidth = Integer.parseInt(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            mediaHeight = Integer.parseInt(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        } catch (Exception e) {
                        }
                    } finally {
                        releaseRetriever(mdr);
                    }

                }
            } else {

                if (mediaHeight == 0 || mediaWidth == 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    //如果设置为true，那么BitmapFactory.decodeFile(String path, Options opt)
                    //并不会真的返回一个Bitmap给你 ，它仅仅会把它的宽，高取回来给你
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mediaFile.getFilePath(), options);// 此时返回的bitmap为null
                    mediaHeight = options.outHeight;
                    mediaWidth = options.outWidth;
                }

            }

            mediaFile.setMediaHeight(mediaHeight);
            mediaFile.setMediaWidth(mediaWidth);

        } catch (Exception e) {
        }
    }

    /**
     * Queries MediaStore for videos and images, keeps paths containing the default folder's name
     * whose files exist and are non-empty, and adds or replaces an AlbumItem for each. Times come
     * from the file's modification time, which downloads set to the camera time. A failure ends
     * the scan keeping what was added, and both cursors are closed in finally.
     */
    private void getAllList(Context ctx) {
        Cursor videoCursor = null, imageCursor = null;
        try {
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection_video = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION};
            String[] projection_image = {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
            // The ordering clause only affects scan order; doInBackground re-sorts the list
            // afterwards.
            videoCursor = ctx.getContentResolver().query(videoUri, projection_video, null, null, "datetaken DESC,_id DESC");
            imageCursor = ctx.getContentResolver().query(imageUri, projection_image, null, null, "datetaken DESC,_id DESC");

            if (videoCursor != null) { // 视频
                while (videoCursor.moveToNext()) {
                    String videoPath = videoCursor.getString(videoCursor
                            .getColumnIndex(MediaStore.Video.Media.DATA));
                    if (videoPath != null && videoPath.contains("Vmate")) {
                        File video = new File(videoPath);
                        if (video.exists()) {
                            long videoLength = video.length();
                            if (videoLength == 0) {
                                continue;
                            }
                            String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                            AlbumItem mediaFile = new AlbumItem();
                            long time = video.lastModified();
                            // Stored as the string MediaStore returns, without parsing.
                            String videoDuration = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            mediaFile.setFilePath(videoPath);
                            mediaFile.setMediaFileModel(getMediaFileModle(fileName));
                            mediaFile.setVideo(true);
                            mediaFile.setDownloadLength(videoLength);
                            mediaFile.setContentLength(videoLength);
                            mediaFile.setLastModifiedTime(time);
                            mediaFile.setVideoDuration(videoDuration);
                            mediaFile.setMediaFormat(fileName.substring(fileName.lastIndexOf(".") + 1));

                            int mediaHeight = 0;
                            int mediaWidth = 0;
                            int videoWidth = videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
                            int videoHeight = videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
                            // Width and height come from MediaStore or, when either is null, from
                            // the file. If height fails to parse the outer catch skips width too,
                            // leaving both 0; a bad width alone leaves only width at 0.
                            try {
                                String heightStr = videoCursor.getString(videoHeight);
                                String widthStr = videoCursor.getString(videoWidth);
                                if (heightStr != null && widthStr != null) {
                                    mediaHeight = Integer.parseInt(heightStr);
                                    try {
                                        mediaWidth = Integer.parseInt(widthStr);
                                    } catch (Exception e) {
                                    }
                                } else { // 媒体库没有宽高时从文件中读取
                                    MediaMetadataRetriever mdr = new MediaMetadataRetriever();
                                    try {
                                        mdr.setDataSource(videoPath);
                                        mediaHeight = Integer.parseInt(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                        try {
                                            mediaWidth = Integer.parseInt(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                        } catch (Exception e) {
                                        }
                                    } finally {
                                        releaseRetriever(mdr);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            mediaFile.setMediaWidth(mediaWidth);
                            mediaFile.setMediaHeight(mediaHeight);
                            mediaFile.setExistLocal(true);
                            // Merged by equality, so rescans replace earlier entries instead of
                            // duplicating them.
                            int locationOldIndex = localfileInfolocationList.indexOf(mediaFile);
                            if (locationOldIndex < 0) {
                                localfileInfolocationList.add(mediaFile);
                            } else {
                                localfileInfolocationList.set(locationOldIndex, mediaFile);
                            }

                        }
                    }
                }

            }

            if (imageCursor != null) {
                while (imageCursor.moveToNext()) { // 照片
                    String imagePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (imagePath != null && imagePath.contains("Vmate")) {
                        File photo = new File(imagePath);

                        if (photo.exists()) {

                            long photoLength = photo.length();
                            if (photoLength == 0) {
                                continue;
                            }
                            String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                            AlbumItem mediaFile = new AlbumItem();
                            long lastModifiedTime = photo.lastModified();
                            mediaFile.setMediaFileModel(getMediaFileModle(fileName));
                            mediaFile.setFilePath(imagePath);
                            mediaFile.setVideo(false);
                            mediaFile.setDownloadLength(photoLength);
                            mediaFile.setContentLength(photoLength);
                            mediaFile.setLastModifiedTime(lastModifiedTime);
                            // Photos use "0" as duration, the same convention the camera uses for
                            // non-video files.
                            mediaFile.setVideoDuration("0");
                            mediaFile.setMediaFormat(fileName.substring(fileName.lastIndexOf(".") + 1));

                            int mediaHeight = 0;
                            int mediaWidth = 0;
                            // These hold the image width and height column indexes.
                            int videoWidth = imageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                            int videoHeight = imageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                            String photoWidthStr = imageCursor.getString(videoWidth);
                            String photoHeightStr = imageCursor.getString(videoHeight);
                            // Both MediaStore values are needed to use them; otherwise the file's
                            // bounds are decoded.
                            if (photoWidthStr != null && photoHeightStr != null) {
                                try {
                                    mediaHeight = Integer.parseInt(photoHeightStr);
                                    try {
                                        mediaWidth = Integer.parseInt(photoWidthStr);
                                    } catch (Exception e) {
                                    }

                                } catch (Exception e) {
                                }
                            } else { // 根据路径图片，通过option获取图片宽和高
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(mediaFile.getFilePath(), options);
                                mediaHeight = options.outHeight;
                                mediaWidth = options.outWidth;
                            }

                            mediaFile.setMediaWidth(mediaWidth);
                            mediaFile.setMediaHeight(mediaHeight);

                            if (imagePath.endsWith(".dng") || imagePath.endsWith(".DNG")){
                                mediaFile.setDNG(true);
                            }else{
                                mediaFile.setDNG(false);
                            }

                            mediaFile.setExistLocal(true);
                            int locationOldIndex = localfileInfolocationList.indexOf(mediaFile);
                            if (locationOldIndex < 0) {
                                localfileInfolocationList.add(mediaFile);
                            } else {
                                localfileInfolocationList.set(locationOldIndex, mediaFile);
                            }
                        }
                    }

                }

            }

        } catch (Exception e) {
            Log.d(TAG, "getSavePath: Exception trying to find latest media");
            e.printStackTrace();
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
    }

    /**
     * Null counts as not waiting; otherwise it is an equality lookup in the wait queue.
     */
    public boolean inWaitQueus(AlbumItem albumItem) {
        if (albumItem == null) {
            return false;
        }
        if (waitDownloadQueue.contains(albumItem)) {
            return true;
        }
        return false;
    }

    /**
     * Null counts as not active; otherwise it is an equality lookup in the active list.
     */
    public boolean inDownloadQueue(AlbumItem albumItem) {
        if (albumItem == null) {
            return false;
        }
        if (downloadQueue.contains(albumItem)) {
            return true;
        }
        return false;
    }


    /**
     * True when nothing waits and no HTTP call is registered; the download paths use it to reset
     * both batch counters.
     */
    public boolean downloadDone() {
        return waitDownloadQueue.size() == 0 && downCalls.size() == 0;
    }

    /**
     * Starts the head of the wait queue only when an active slot is free; every call in this class
     * holds the instance lock.
     */
    public void downNext() {
        if (waitDownloadQueue.size() > 0 && downloadQueue.size() < maxDowloadCount) {
            download(waitDownloadQueue.get(0));
        }

    }

    /**
     * Zeroes the counters and tells the UI, cancels every registered call, then clears both queues
     * after clearing their items' statuses. Cancelled calls are left in downCalls until their
     * DownloadObserver.onError removes them.
     */
    public synchronized void canCleAllDownloadTask() {
        Log.d(TAG, "canCleAllDownloadTask: ");
        downloadCompleteFileCount = 0;
        downloadFileCount = 0;
        changeDowloadSeekBarUI(false);

        if (downCalls != null && downCalls.size() > 0) {
            for (Map.Entry<String, Call> entry : downCalls.entrySet()) {
                Call mCall = entry.getValue();
                if (mCall != null) {
                    mCall.cancel();
                }
            }
        }

        if (waitDownloadQueue != null) {
            for (AlbumItem f : waitDownloadQueue) {
                f.setDownloadStatus(null);
            }
            waitDownloadQueue.clear();
        }

        if (downloadQueue != null) {
            for (AlbumItem f : downloadQueue) {
                f.setDownloadStatus(null);
            }
            downloadQueue.clear();
        }

    }

    /**
     * Posts total, finished and the done flag in one event for the progress bar.
     */
    public void changeDowloadSeekBarUI(boolean downloadDone) {

        EventBus.getDefault().post(new BroadcastActionEvent("action_yuntai_download_ui_change", downloadFileCount, downloadCompleteFileCount, downloadDone));

    }

    public int getDownloadFileCount() {
        return downloadFileCount;
    }

    public int getDownloadCompleteFileCount() {
        return downloadCompleteFileCount;
    }

    public boolean isNeedPostAlbumItem() {
        return isNeedPostAlbumItem;
    }

    public void setNeedPostAlbumItem(boolean needPostAlbumItem) {
        isNeedPostAlbumItem = needPostAlbumItem;
    }

    /**
     * Does one item's download on the io thread: resume or skip check, free-space check, ranged
     * HTTP request, appending stream copy, then bookkeeping and the next download.
     */
    private class DownloadSubscribe implements ObservableOnSubscribe<AlbumItem> {
        private AlbumItem albumItem;

        public DownloadSubscribe(AlbumItem albumItem) {
            this.albumItem = albumItem;
        }

        @Override
        public void subscribe(ObservableEmitter<AlbumItem> emitter) throws Exception {
            String downloadUrl = albumItem.getUrl();
            long downloadLength = 0; //记录已下载的文件长度
            long contentLength = albumItem.getContentLength(); // 文件总长度
            String filePath = albumItem.getFilePath();
            long remainSize = 0;
            // An existing file's length is the resume offset; otherwise an empty file and its
            // missing folders are created first.
            File downloadFileOrNot = new File(filePath);
            if (downloadFileOrNot.exists()) {
                downloadLength = downloadFileOrNot.length();
            } else {
                createFile(filePath);
            }

            // Already complete: counted as finished, marked over and added to the local list with
            // no HTTP call, then the next item starts.
            if (downloadLength >= contentLength) { // 下载完毕
                synchronized (MediaFileUtils.this) {
                    downloadCompleteFileCount++;
                    changeDowloadSeekBarUI(false);
                    albumItem.setDownloadStatus(DOWNLOAD_STATE_OVER);
                    emitter.onNext(albumItem);
                    emitter.onComplete();
                    downloadQueue.remove(albumItem);
                    if (!localfileInfolocationList.contains(albumItem)) {
                        albumItem.setExistLocal(true);
                        setAlbumItemSize(albumItem);
                        localfileInfolocationList.add(albumItem);
                    }
                    downNext();
                }
                return;
            }

            // 下载后剩余空间不足1G时不下载
            remainSize = getSDAvailableSize() - (contentLength - downloadLength);
            if (remainSize < 1024 * 1024 * 1024) {
                albumItem.setDownloadStatus(DOWNLOAD_STATE_NO_MEMORY);
                emitter.onNext(albumItem);
                emitter.onComplete();

                synchronized (MediaFileUtils.this) {
                    downloadQueue.remove(albumItem);
                    downNext();
                    downloadCompleteFileCount++;
                    changeDowloadSeekBarUI(false);
                }
                EventBus.getDefault().post(new BroadcastActionEvent("action_phone_is_out_of_memory"));
                return;
            }

            InputStream is = null;
            FileOutputStream fos = null;

            // Announces the downloading state with the resume offset before the request is sent.
            albumItem.setDownloadLength(downloadLength);
            albumItem.setDownloadStatus(DOWNLOAD_STATE_DOWNLOADING);
            emitter.onNext(albumItem);
            //发送开始下载状态
            Request request = new Request.Builder().addHeader("RANGE", "bytes=" + downloadLength + "-" + contentLength)
                    .url(downloadUrl).build();
            // The Range header runs from the resume offset to contentLength, e.g.
            // "bytes=5000000-8000000". The call is registered under the lock so delete and
            // cancel-all can find it while execute() blocks.
            Call mCall = mDowloadClient.newCall(request);
            Log.d(TAG, "download downCalls put: url = " + downloadUrl);
            synchronized (MediaFileUtils.this) {
                downCalls.put(downloadUrl, mCall);
            }
            // Blocks this io thread; a failure or cancel throws out of subscribe, and RxJava
            // passes it to DownloadObserver.onError.
            Response response = mCall.execute();

            try {
                // A resumed request must answer 206; a plain 200 would send the file from byte 0
                // and appending it would corrupt the partial file.
                if (!response.isSuccessful() || (downloadLength > 0 && response.code() != 206)) {
                    response.close();
                    throw new IOException("Unexpected response code " + response.code());
                }
                is = response.body().byteStream();

                // Append mode continues after the bytes already on disk.
                fos = new FileOutputStream(downloadFileOrNot, true);

                // Progress is emitted after each chunk of up to 16 KiB; the observer receives it
                // on the main thread.
                byte[] buffer = new byte[16 * 1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downloadLength += len;
                    albumItem.setDownloadLength(downloadLength);
                    emitter.onNext(albumItem); //通知下载进度
                }

                fos.flush();


                // The file's time becomes the camera's capture time, so sorting matches the camera
                // list order.
                downloadFileOrNot.setLastModified(albumItem.getLastModifiedTime());

                // false: the scan only updates MediaStore, since the local list entry is added
                // just below.
                MediaScannerUpdate(albumItem.getFilePath(), false, albumItem.isVideo());

                if (!localfileInfolocationList.contains(albumItem)) {// 本地文件列表中，未添加当前文件，添加到本地文件列表
                    albumItem.setExistLocal(true);
                    setAlbumItemSize(albumItem);
                    localfileInfolocationList.add(0, albumItem);
                    sortList(localfileInfolocationList);// 云台更新后，直接排序
                }
            } finally {
                // Both streams are closed even when writing throws; closing the body stream
                // releases the response.
                closeAll(is, fos);
            }

            // Bookkeeping runs after the streams are closed, under the lock that download() and the
            // main thread's queue changes take. When both queues and calls are empty, the counters
            // reset to 0 for the next batch.
            synchronized (MediaFileUtils.this) {
                // Bookkeeping happens under the lock shared with download() and the delete and
                // cancel paths, after the streams are closed.
                downloadCompleteFileCount++;
                downCalls.remove(downloadUrl);
                downloadQueue.remove(albumItem);
                albumItem.setDownloadStatus(DOWNLOAD_STATE_OVER);
                if (downloadDone()) {
                    downloadFileCount = 0;
                    downloadCompleteFileCount = 0;
                }
                changeDowloadSeekBarUI(false);
                downNext();
            }
            emitter.onComplete();
        }
    }

    /**
     * Receives emissions on the main thread; onError does the same queue and counter bookkeeping
     * as a success, but marks the item as failed.
     */
    private class DownloadObserver implements Observer<AlbumItem> {
        public Disposable d;
        public AlbumItem downloadFileModel;


        @Override
        public void onSubscribe(Disposable d) {
            this.d = d;
        }

        @Override
        public void onNext(AlbumItem downloadFileModel) {
            this.downloadFileModel = downloadFileModel;

            // Each emitted state, progress included, is posted only when a listener has asked for
            // per-item posts.
            if (isNeedPostAlbumItem()) {
                EventBus.getDefault().post(downloadFileModel);
            }

        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "onError: downloadFileModel =" + downloadFileModel + ",\n e =" + e);
            // download() presets downloadFileModel, so this only returns early for an observer
            // built elsewhere.
            if (downloadFileModel == null) {
                return;
            }
            downloadFileModel.setDownloadStatus(DOWNLOAD_STATE_ERROR);
            if (isNeedPostAlbumItem()) {
                EventBus.getDefault().post(downloadFileModel);
            }

            String url = downloadFileModel.getUrl();
            synchronized (MediaFileUtils.this) {
                // Cancelling first means no call keeps running for an item that is then dropped
                // from downCalls.
                Call mCall = downCalls.get(url);
                if (mCall != null) {
                    mCall.cancel();
                }

                // A failed item still counts as finished so the batch can reach downloadDone() and
                // reset.
                downloadCompleteFileCount++;
                changeDowloadSeekBarUI(false);
                Log.d(TAG, "download onError: url = " + url);
                downCalls.remove(url);
                downloadQueue.remove(downloadFileModel);
                if (MediaFileUtils.this.downloadDone()) {
                    downloadFileCount = 0;
                    downloadCompleteFileCount = 0;
                    changeDowloadSeekBarUI(false);
                }
                downNext();
            }

        }

        @Override
        public void onComplete() {
            // Posts the final state already set by DownloadSubscribe (over or out of memory).
            Log.d(TAG, "download onComplete:");
            if (downloadFileModel != null) {
                if (isNeedPostAlbumItem()) {
                    EventBus.getDefault().post(downloadFileModel);
                }
            }

        }
    }


    /**
     * Each early exit still calls downNext so the queue keeps moving: null item, missing URL or
     * path, already complete, or already active. A new item is queued; if the slot is taken it is
     * marked waiting, otherwise it moves to the active list and is subscribed.
     */
    public synchronized void download(AlbumItem albumItem) {
        Log.d(TAG, " download: waitDownloadQueue.size() =" + waitDownloadQueue.size());
        if (albumItem == null) {
            downNext();
            return;
        }
        String downloadUrl = albumItem.getUrl();
        String filePath = albumItem.getFilePath();
        if (downloadUrl == null || filePath == null) {
            downNext();
            return;
        }

        File downloadFileOrNot = new File(albumItem.getFilePath());
        // A file at least contentLength long counts as done; with contentLength 0 (no "size" key)
        // any existing file qualifies.
        if (downloadFileOrNot.exists() && downloadFileOrNot.length() >= albumItem.getContentLength()) { // 下载完毕
            albumItem.setExistLocal(true);
            if (!localfileInfolocationList.contains(albumItem)) {
                setAlbumItemSize(albumItem);
                localfileInfolocationList.add(albumItem);
            }
            downNext();
            return;

        }

        if (inDownloadQueue(albumItem)) {
            downNext();
            return;
        }
        // Counted only on first entry, so calling download() again for a waiting item does not
        // inflate the batch total.
        if (!inWaitQueus(albumItem)) {
            downloadFileCount++;
            waitDownloadQueue.add(albumItem);
        }

        if (downloadQueue.size() >= maxDowloadCount) {// 最多一个同时下载
            albumItem.setDownloadStatus(DOWNLOAD_STATE_WAIT);
            if (isNeedPostAlbumItem()) {
                EventBus.getDefault().post(albumItem);
            }
            return;
        }
        downloadQueue.add(albumItem);
        waitDownloadQueue.remove(albumItem);

        DownloadObserver downloadObserver = new DownloadObserver();
        downloadObserver.downloadFileModel = albumItem;
        // subscribeOn runs DownloadSubscribe on the io pool; observeOn delivers the observer
        // callbacks on the main thread.
        Observable.create(new DownloadSubscribe(albumItem))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(downloadObserver);

    }

    /**
     * Recurses up to the first ancestor that exists, then creates each level on the way back;
     * errors are logged and rethrown to the caller.
     */
    private void createDir(String fileDir) throws Exception {
        try {
            File f = new File(fileDir);
            if (f.getParentFile().exists()) {
                f.mkdir();
            } else {
                createDir(f.getParentFile().getAbsolutePath());
                f.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Creates the parent folders first when needed, then the empty file; errors are rethrown so
     * DownloadSubscribe fails.
     */
    private void createFile(String filePath) throws Exception {
        try {
            File f = new File(filePath);
            if (f.getParentFile().exists()) {
                f.createNewFile();
            } else {
                createDir(f.getParentFile().getAbsolutePath()); // 先给父目录创建文件夹
                f.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Always asks the media scanner to index the path; with refreshVMateData it also builds a
     * local AlbumItem from the file and puts it first in the local list if it is not already
     * there.
     */
    public synchronized void MediaScannerUpdate(String filepath, boolean refreshVMateData, boolean isvideo) {
        if (filepath == null) {
            return;
        }

        MediaScannerConnection.OnScanCompletedListener completedListener = new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        };
        try {
            // Scanning needs the context held by Communication; any exception from it is ignored.
            MediaScannerConnection.scanFile(Communication.getInstance().getContext(), new String[]{filepath}, null, completedListener);
        } catch (Exception ex) {

        }
        Log.e(TAG, "MediaScannerUpdate: needAddLocalMedia =" + refreshVMateData + ",filepath =" + filepath + ",isVideo =" + isvideo);
        if (refreshVMateData) {
            File localFile = new File(filepath);
            if (!localFile.exists()) {
                return;
            }

            long localFileLength = localFile.length();
            String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
            AlbumItem mediaFile = new AlbumItem();
            long lastModifiedTime = localFile.lastModified();

            mediaFile.setFilePath(filepath);
            mediaFile.setMediaFileModel(getMediaFileModle(fileName));
            mediaFile.setVideo(isvideo);
            mediaFile.setDownloadLength(localFileLength);
            mediaFile.setContentLength(localFileLength);
            mediaFile.setLastModifiedTime(lastModifiedTime);
            mediaFile.setMediaFormat(fileName.substring(fileName.lastIndexOf(".") + 1));

            int mediaHeight = 0;
            int mediaWidth = 0;
            String videoLength = "0";
            // Reads height, width and duration in that order; if height fails to parse, width and
            // duration keep their defaults of 0 and "0".
            if (isvideo) {
                MediaMetadataRetriever mdr = null;
                try {
                    mdr = new MediaMetadataRetriever();
                    mdr.setDataSource(mediaFile.getFilePath());
                    mediaHeight = Integer.parseInt(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    mediaWidth = Integer.parseInt(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoLength = mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                } catch (Exception e) {
                } finally {
                    releaseRetriever(mdr);
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                //如果设置为true，那么BitmapFactory.decodeFile(String path, Options opt)
                //并不会真的返回一个Bitmap给你 ，它仅仅会把它的宽，高取回来给你
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mediaFile.getFilePath(), options);// 此时返回的bitmap为null
                mediaHeight = options.outHeight;
                mediaWidth = options.outWidth;

                if (filepath.endsWith(".dng") || filepath.endsWith(".DNG")){
                    mediaFile.setDNG(true);
                }else{
                    mediaFile.setDNG(false);
                }
            }


            mediaFile.setVideoDuration(videoLength);
            mediaFile.setMediaWidth(mediaWidth);
            mediaFile.setMediaHeight(mediaHeight);
            mediaFile.setExistLocal(true);
            if (!localfileInfolocationList.contains(mediaFile)) {
                localfileInfolocationList.add(0, mediaFile);
            }
        }

    }


    /**
     * Null-safe and swallows release errors, so finally blocks cannot throw from it.
     */
    private static void releaseRetriever(MediaMetadataRetriever mdr) {
        if (mdr == null) {
            return;
        }
        try {
            mdr.release();
        } catch (Exception e) {
        }
    }

    /**
     * Usable bytes on the external storage root; the download free-space check uses it.
     */
    private long getSDAvailableSize() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // 取得sdcard文件路径
        File pathFile = new File(path);
        return pathFile.getUsableSpace();
    }

    /**
     * Null array or elements are skipped; an IOException is logged and the loop goes on, so later
     * closeables still close.
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (null != closeable) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
