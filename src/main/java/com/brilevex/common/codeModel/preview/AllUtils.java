/*
 * Static helpers for the preview code: per-thread timestamp formatting and parsing, runtime
 * permission requests, hex conversion, readable file sizes, file deletion and folder creation,
 * JPEG saving of bitmaps or raw ARGB pixel buffers, and one reusable toast. createdBitmap passes
 * its bitmap to BlurUtils.blur, which blurs it in place, so the same pixels are saved twice,
 * before and after blurring. The save helpers log and swallow IO exceptions instead of throwing
 * them.
 */
package com.brilevex.common.codeModel.preview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.brilevex.common.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllUtils {
    private static final String TAG = "AllUtils";
    private static Toast mToast;
    /**
     * One SimpleDateFormat per thread, because SimpleDateFormat keeps mutable state and is not
     * safe to share between threads; getDateFormat creates it lazily.
     */
    private static ThreadLocal<DateFormat> threadLocal = new ThreadLocal<>();
    /**
     * Produces 14 digits with no separators, year through seconds, on a 24-hour clock.
     */
    private static final String date_format = "yyyyMMddHHmmss";
    public static DateFormat getDateFormat(){
        DateFormat df = threadLocal.get();
        if(df==null){
            df = new SimpleDateFormat(date_format);
            threadLocal.set(df);
        }
        return df;
    }
    public static String formatDate(Date date)throws ParseException {
        return getDateFormat().format(date);
    }
    public static Date parse(String strDate) throws ParseException {
        return getDateFormat().parse(strDate);
    }
    /*
	 *  时间戳
	 */
    public static String getTimestamp(){
        try{
            return formatDate(new Date());
        }catch (Exception e) {
            Log.e(TAG, "get timestamp exception:" + e.getMessage());
            e.printStackTrace();
        }
        // An empty string is returned on any failure, so callers always get a non-null value.
        return "";
    }

    /**
     * 检查并请求动态权限授权。
     *
     * @param activity 调用动态授权的activity
     * @param checkPermissionResults 需要检查的权限
     * @param requestPermissionMark 权限授权结果处理的请求code
     * @return 权限是否已全部授权
     */
    public static boolean checkPermission(Activity activity, String[] checkPermissionResults, int requestPermissionMark) {

        // Only permissions not yet granted are collected, so the request asks for just those.
        List<String> permissions = new ArrayList<>();

        for (String permission : checkPermissionResults) {

            int permissionResult = PermissionChecker.checkSelfPermission(activity, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {

                permissions.add(permission);
            }
        }

        Log.d(TAG, "checkPermission: list.size() = "+permissions.size());
        // A missing permission triggers an asynchronous request whose outcome reaches the
        // activity's onRequestPermissionsResult with requestPermissionMark; false means the
        // permissions are not granted yet, not that they were denied. An empty input array returns
        // true.
        if (permissions.size() > 0) {
            String[] requestPermission = new String[permissions.size()];
            permissions.toArray(requestPermission);
            ActivityCompat.requestPermissions(activity, requestPermission, requestPermissionMark);
            return false; // 没有权限全部，请求权限
        }

        return true; // 权限全部授权完成
    }

    /**
     * 二进制转十六进制
     *
     * @param bytes 二进制源
     * @return 十六进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        String result = "";
        String hex = "";

        if ((bytes != null) && (bytes.length > 0)) {

            // Masking with 0xFF maps a negative byte into 0..255, e.g. -1 becomes 255 and then
            // "ff"; the output is lowercase.
            for (int i = 0; i < bytes.length; i++) {
                // 字节高4位
                hex = String.valueOf(Integer.toHexString(bytes[i] & 0xFF));
                // 如果字节高4位为0，则补上0
                if (hex.length() < 2) {
                    // Values below 16 give a single digit, e.g. 10 gives "a", so a leading 0 keeps
                    // every byte two characters long ("0a").
                    result += 0;
                }

                result += hex;
            }

            return result;
        }
        // Both null and empty input return null, not "".
        return null;
    }

    /**
     * 16进制表示的字符串转换为字节数组
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || "".equals(hexString)) {
            return null;
        }
        // Upper-casing lets lowercase input match the uppercase table in charToByte.
        hexString = hexString.toUpperCase();
        // Integer division drops an odd trailing character, e.g. "ABC" yields the single byte
        // 0xAB.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character supplies the high nibble and the second the low one: "0A" gives
            // 0 << 4 | 10 = 0x0A.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // A character's position in the digit table is its nibble value.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * 单位转换
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        // Thresholds are 1024-based.
        if (fileS >= 1024 * 1024 * 1024) {

            float a = fileS / (1024.0f * 1024.0f * 1024.0f);
            int hindex = String.valueOf(a).indexOf(".");
            // The value is truncated to two decimals, not rounded: 1536 bytes gives 1.5, and
            // "1.5000".substring(0, 1 + 3) is "1.50", giving "1.50KB". Appending "000" guarantees
            // enough digits after the dot for the substring.
            fileSizeString = (a + "000").substring(0, hindex + 3) + "GB";

        }else if (fileS >= 1024 * 1024) {
            float a = fileS / (1024.0f * 1024.0f);
            int hindex = String.valueOf(a).indexOf(".");
            fileSizeString = (a + "000").substring(0, hindex + 3) + "MB";
        } else if (fileS >= 1024) {
            float a = fileS / (1024.0f);
            int hindex = String.valueOf(a).indexOf(".");
            fileSizeString = (a + "000").substring(0, hindex + 3) + "KB";
        } else if (fileS < 1024) {
            // Sizes under 1024 are printed as a plain byte count, e.g. 512 gives "512B".
            fileSizeString = Long.toString(fileS) + "B";
        } else {
            fileSizeString = null;
        }

        return fileSizeString;
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件路径
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Directories and missing paths return false and nothing is deleted.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 新建文件夹，可以连续新建多个目录
     */
    public static void createFileDirectorys(String dirs) {
        // Each prefix is built in turn and created if absent, e.g. "sdcard/a/b" creates "/sdcard",
        // then "/sdcard/a", then "/sdcard/a/b"; the result of mkdir is not checked.
        String arg[] = dirs.split("\\/");
        String fold = "";
        for (int i = 0; i < arg.length; i++) {
            fold += "/" + arg[i];
            File file = new File(fold);
            if (!file.exists()) {
                file.mkdir();
            }
        }
    }

    public static void saveBitmapFile(Bitmap bitmap, String filePath, boolean isRecycle){
        // A null bitmap or an empty path is logged and ignored.
        if (TextUtils.isEmpty(filePath) || bitmap == null) {
            Log.e(TAG, "saveBitmapFile: bitmap = "+bitmap+" , filePath = "+filePath);
            return;
        }
        try {
            File myCaptureFile = new File(filePath);
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            try {
                // JPEG at quality 100; the finally closes the stream even if compress or flush
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // Recycling happens only after a successful write; after an exception the bitmap is
            // left to the caller.
            if (isRecycle) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            Log.e(TAG, "takeLightPainting: saveImage Exception");
            e.printStackTrace();
        }
    }

    public static void saveBitmapFile(int w, int h, IntBuffer intBuffer, String filePath, boolean isRecycle){
        if (TextUtils.isEmpty(filePath) || intBuffer == null) {
            Log.e(TAG, "saveBitmapFile: intBuffer = "+intBuffer+" , filePath = "+filePath);
            return;
        }
        try {
            // The buffer must hold at least w*h ints from its current position, read as ARGB_8888
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(intBuffer);

            File myCaptureFile = new File(filePath);
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // Recycling here sits in the finally, so it also runs when compress throws, unlike
                // the Bitmap overload.
                if (isRecycle) {
                    bitmap.recycle();
                }
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "takeLightPainting: saveImage Exception");
            e.printStackTrace();
        }
    }

    public static void createdBitmap(int w,int h,IntBuffer intBuffer, BlurUtils blurUtils) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // This copy is outside the try, so a buffer too small for w*h pixels throws to the caller
        // instead of being logged.
        bitmap.copyPixelsFromBuffer(intBuffer);

        try {
            // Files go to the Download folder of external storage and are named by
            // System.nanoTime(), so the two saves in this method get different names.
            File myCaptureFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + System.nanoTime() + ".jpg");
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "takeLightPainting: saveImage Exception");
            e.printStackTrace();
        }

        // Without a blurrer, the bitmap is recycled right after the first save.
        if (blurUtils == null) {
            bitmap.recycle();
        } else {
            // 模糊处理
            Bitmap blur2 = blurUtils.blur(bitmap, 20f);

            // BlurUtils.blur copies its result back into the bitmap it was given and returns that
            // same object, so blur2 is the original bitmap.
            try {
                File myCaptureFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + System.nanoTime() + ".jpg");
                FileOutputStream fos = new FileOutputStream(myCaptureFile);
                try {
                    blur2.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    // Recycling blur2 therefore also frees the bitmap created at the top of the
                    // method.
                    blur2.recycle();
                    fos.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "takeLightPainting: saveImage Exception");
                e.printStackTrace();
            }
        }
    }

    public static String getCurrentPicturePath(){
        // This does not create /Vmate/yuv; the directory must exist before anything is written to
        // this path, e.g. via createFileDirectorys.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/Vmate/yuv/"+System.nanoTime()+".jpg";
        return path;
    }
    public static String getCurrentPicturePath(String fileName){
        // The name is fileName, then " - ", then System.nanoTime().
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Vmate/yuv/"+fileName+" - "+System.nanoTime()+".jpg";
        return path;
    }

    /**
     * 防止连续点击toast
     */
    public static void showToast(Context context, String text){
        // Cancelling the previous toast makes rapid calls replace it instead of queueing; the
        // application context keeps the static field from holding on to an activity.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context.getApplicationContext(),text,Toast.LENGTH_SHORT);
        mToast.show();
    }

    public enum FollowingModel {
        levelfollowmodel,
        fastlevelfollowmodel,
        allfollowingmodel,
        fastallfollowingmodel,
        locksmodel,
        fastmodel,
    }
}
