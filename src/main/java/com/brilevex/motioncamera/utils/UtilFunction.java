/*
 * Static helpers for a camera app: they format byte sizes, durations and dates, read the EXIF
 * rotation of images, build the parameter rows shown for each shooting mode, measure storage, show
 * custom toasts, control window brightness and map card status codes to hint text. The methods are
 * independent, so none has to be called before another. Two pieces of static state are shared
 * across calls: a per-thread map of cached date formatters used by the date-string methods, and
 * the last toast created by showToast. The storage query reaches platform StorageManager methods
 * through reflection and picks the calls to use from the running API level.
 */
package com.brilevex.motioncamera.utils;

import android.app.Activity;
import android.app.usage.StorageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.parameter.LLParameter;
import com.brilevex.motioncamera.parameter.MemoryInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UtilFunction {

    /**
     * Converts density-independent pixels to physical pixels for the display of the given context.
     * A null context returns the input unchanged. Adding 0.5 before the int cast rounds positive
     * results to the nearest pixel, so 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to
     * 28.
     */
    public static int dip2px(Context context, int dipValue) {
        if (context == null) return dipValue;
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * Chooses the largest binary unit the value reaches and formats it with exactly two decimals
     * through "#.00". For example, 1536 gives "1.50KB" and 500 gives "500.00B". The pattern has no
     * required integer digit, so 0 comes out as ".00B". No space is placed before the unit.
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < KB) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < MB) {
            fileSizeString = df.format((double) fileS / KB) + "KB";
        } else if (fileS < GB) {
            fileSizeString = df.format((double) fileS / MB) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / GB) + "GB";
        }
        return fileSizeString;
    }

    /**
     * The three unit constants are declared after the methods that read them, which Java allows
     * for static final fields. GB is 2^30 and still fits in an int.
     */
    private static final int GB = 1024 * 1024 * 1024;//定义GB的计算常量
    private static final int MB = 1024 * 1024;//定义MB的计算常量
    private static final int KB = 1024;//定义KB的计算常量

    /**
     * Similar to formatFileSize, but uses one decimal in the default locale and puts a leading
     * space before the number and a space before the unit. For example, 1536 gives " 1.5 KB".
     * Values under 1 KB skip formatting entirely, so 500 gives "500B" with no spaces.
     */
    public static String bytes2kb(long bytes) {
        if (bytes / GB >= 1) {
            return String.format(Locale.getDefault(), " %.1f %s", (float) bytes * 1.0f / (float) GB, "GB");
        } else if (bytes / MB >= 1) {
            return String.format(Locale.getDefault(), " %.1f %s", (float) bytes * 1.0f / (float) MB, "MB");
        } else if (bytes / KB >= 1) {
            return String.format(Locale.getDefault(), " %.1f %s", (float) bytes * 1.0f / (float) KB, "KB");
        } else {
            return bytes + "B";
        }
    }

    /**
     * Returns the clockwise rotation in degrees encoded in the image's EXIF orientation tag. The
     * result is 0 when the path is null, the file cannot be read (the IOException is swallowed),
     * the tag is absent, or the tag holds any value other than the three pure rotations, mirrored
     * orientations included.
     */
    public static int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;

        if (filepath == null) return 0;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
        }

        if (exif!=null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        degree = 0;
                }
            }
        }
        return degree;
    }

    /**
     * Formats a millisecond duration as "mm:ss", or as "hh:mm:ss" once it reaches an hour. Seconds
     * are rounded rather than truncated, and a rounded 60 is clamped to 59 so the minute field is
     * never bumped. For example, 3,725,400 ms gives 1 h, 2 min and round(5.4) = 5 s, which is
     * "01:02:05".
     */
    public static String formatetime(int time) {
        String hours1 = String.valueOf(time / (1000 * 60 * 60));
        String minutes = String.valueOf(time % (1000 * 60 * 60) / (1000 * 60));
        int f = Math.round(time % (1000 * 60 ) * 1.0f / (1000) * 1.0f);
        String seconds = String.valueOf(f==60?59:f);//多减了1s
        String hours = deal(hours1);
        minutes = deal(minutes);
        seconds = deal(seconds);
        // For zero hours, deal returns the literal "00", which is the same interned string as this
        // literal, so the reference comparison succeeds and the hours field is dropped. Any other
        // hour count keeps it.
        if (hours=="00"){
            return minutes + ":" + seconds;
        }else{
            return hours + ":" + minutes + ":" + seconds;
        }

    }

    /**
     * Same algorithm as the int overload, applied to a long duration. The modulo and division
     * results are therefore longs before they are turned into strings.
     */
    public static String formatetime(long time) {
        String hours1 = String.valueOf(time / (1000 * 60 * 60));
        String minutes = String.valueOf(time % (1000 * 60 * 60) / (1000 * 60));
        int f = Math.round(time % (1000 * 60 ) * 1.0f / (1000) * 1.0f);
        String seconds = String.valueOf(f==60?59:f);//多减了1s
        String hours = deal(hours1);
        minutes = deal(minutes);
        seconds = deal(seconds);
        if (hours=="00"){
            return minutes + ":" + seconds;
        }else{
            return hours + ":" + minutes + ":" + seconds;
        }


    }

    /**
     * Left-pads a one-character number to two digits: "0" becomes "00" and "5" becomes "05".
     * Strings of two or more characters, such as an hour count of 100, are returned unchanged.
     */
    private static String deal(String a){
        if(a.length()==1){
            if("0".equals(a)){
                a="00";
            }else {
                a = "0" + a;
            }
        }
        return a;
    }

    /**
     * The four date methods differ only in the SimpleDateFormat pattern. Each one turns epoch
     * milliseconds into text in the default time zone and locale, using the cached formatter for
     * its pattern on the calling thread.
     */
    public static String getDateString(long time) throws Exception {
        String pattern = "yyyy-MM-dd";
        DateFormat formatter = getDateFormat(pattern);
        Date date = new Date(time);
        String dateString = formatter.format(date);
        return dateString;
    }
    public static String getDatePANOString(long time) throws Exception {
        String pattern = "yyyy_MM_dd_HH_mm_ss";
        DateFormat formatter = getDateFormat(pattern);
        Date date = new Date(time);
        String dateString = formatter.format(date);
        return dateString;
    }
    public static String getDetailedDateString(long time) throws Exception {
        String pattern = "yyyy/MM/dd HH:mm:ss";
        DateFormat formatter = getDateFormat(pattern);
        Date date = new Date(time);
        String dateString = formatter.format(date);
        return dateString;
    }
    public static String getDateFileNameString(long time) throws Exception {
        String pattern = "yyyyMMddHHmm";
        DateFormat formatter = getDateFormat(pattern);
        Date date = new Date(time);
        String dateString = formatter.format(date);
        return dateString;
    }

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * SimpleDateFormat is not thread-safe. Each thread therefore gets its own map from pattern to
     * formatter, and a formatter is never shared between threads. Within one thread, each pattern
     * is built once and then reused.
     */
    private static ThreadLocal<Map<String, DateFormat>> local = new ThreadLocal<Map<String, DateFormat>>() {

        @Override
        protected Map<String, DateFormat> initialValue() {
            return new HashMap<String, DateFormat>();
        }
    };

    /**
     * 获取DateFormat对象
     * 先从本地的格式Map中查找
     * 如果存在直接返回
     * 如果不存在，则创建新的SimpleDateFormat
     * 添加到Map后，返回对象
     */
    private static DateFormat getDateFormat(String pattern) {
        // A null or empty pattern falls back to DEFAULT_PATTERN. That formatter is cached under
        // the default pattern, not under the empty key.
        if (pattern == null || pattern.isEmpty()) {
            pattern = DEFAULT_PATTERN;
        }
        Map<String, DateFormat> formatMap = local.get();
        DateFormat dateFormat = formatMap.get(pattern);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(pattern);
            formatMap.put(pattern, dateFormat);
        }
        return dateFormat;
    }

    /**
     * Builds the rows of the right-side settings panel for a shooting mode given as a numeric
     * string. Each row of type 0 carries a picker list from ParameterListUtils and a localized
     * label. Every list ends with one bare row of type 1 that has no picker or label. A null
     * inputMode makes the string switch throw NullPointerException.
     */
    public static List<LLParameter> initShootingModelRightParameterList(String inputMode, Context context, boolean powerFlag) {
        LLParameter firstParam = new LLParameter();
        LLParameter secondParam = new LLParameter();
        LLParameter thirdParam = new LLParameter();
        LLParameter fourthParam = new LLParameter();
        LLParameter fifthParam = new LLParameter();
        LLParameter sixhParam = new LLParameter();
        List<LLParameter> lLParameterlist = new ArrayList<>();
        // Row counts per mode: "5" and any unlisted mode get 4 rows (resolution, frame rate,
        // format, end row). "0", "1", "2" and "9" get 3 rows. "3" and "4" get 4 rows. "6", "7" and
        // "8" share one list of 6 rows.
        switch (inputMode) {
            //视频模式右侧数组
            case "5":
                firstParam.setListPicker(ParameterListUtils.getInstance().getVideoResolutionlist());
                firstParam.setDescribeText(context.getString(R.string.m_resolution));
                firstParam.setType(0);
                // The frame-rate choices depend on powerFlag, which is passed through to
                // ParameterListUtils. This happens in this case and in the default case.
                secondParam.setListPicker(ParameterListUtils.getInstance().getVideoFPSlist(powerFlag));
                secondParam.setDescribeText(context.getString(R.string.m_frame_rate));
                secondParam.setType(0);
                thirdParam.setListPicker(ParameterListUtils.getInstance().getVideoFormatlist());
                thirdParam.setDescribeText(context.getString(R.string.m_format));
                thirdParam.setType(0);
                fourthParam.setType(1);
                lLParameterlist.add(firstParam);
                lLParameterlist.add(secondParam);
                lLParameterlist.add(thirdParam);
                lLParameterlist.add(fourthParam);
                break;
            //拍照模式右侧数组
            case "0":
                firstParam.setListPicker(ParameterListUtils.getInstance().getPictureFormatlist());
                firstParam.setDescribeText(context.getString(R.string.m_format));
                firstParam.setType(0);
                secondParam.setListPicker(ParameterListUtils.getInstance().getPictureScalelist());
                secondParam.setDescribeText(context.getString(R.string.m_size_of_picture));
                secondParam.setType(0);
                thirdParam.setType(1);
                lLParameterlist.add(firstParam);
                lLParameterlist.add(secondParam);
                lLParameterlist.add(thirdParam);
                break;
            //超级拍照模式右侧数组
            case "1":
                firstParam.setListPicker(ParameterListUtils.getInstance().getPictureSuperPhotoAnglelist());
                firstParam.setDescribeText(context.getString(R.string.m_select));
                firstParam.setType(0);
                secondParam.setListPicker(ParameterListUtils.getInstance().getPictureScalelist());
                secondParam.setDescribeText(context.getString(R.string.m_size_of_picture));
                secondParam.setType(0);
                thirdParam.setType(1);
                lLParameterlist.add(firstParam);
                lLParameterlist.add(secondParam);
                lLParameterlist.add(thirdParam);
                break;
            //光场拍照模式右侧数组
            case "2":
                firstParam.setListPicker(ParameterListUtils.getInstance().getPictureScalelist());
                firstParam.setDescribeText(context.getString(R.string.m_size_of_picture));
                firstParam.setType(0);
                secondParam.setListPicker(ParameterListUtils.getInstance().getPictureLightFieldPhotoslist());
                secondParam.setDescribeText(context.getString(R.string.m_photos));
                secondParam.setType(0);
                thirdParam.setType(1);
                lLParameterlist.add(firstParam);
                lLParameterlist.add(secondParam);
                lLParameterlist.add(thirdParam);
                break;


            //光绘拍照模式右侧数组

            case "3":
                firstParam.setListPicker(ParameterListUtils.getInstance().getPictureLightPaintingStrengthlist(context));
                firstParam.setDescribeText(context.getString(R.string.m_strength));
                firstParam.setType(0);
                secondParam.setListPicker(ParameterListUtils.getInstance().getPictureFormatlist());
                secondParam.setDescribeText(context.getString(R.string.m_format));
                secondParam.setType(0);
                thirdParam.setListPicker(ParameterListUtils.getInstance().getPictureScalelist());
                thirdParam.setDescribeText(context.getString(R.string.m_size_of_picture));
                thirdParam.setType(0);
                fourthParam.setType(1);
                lLParameterlist.add(firstParam);
                lLParameterlist.add(secondParam);
                lLParameterlist.add(thirdParam);
                lLParameterlist.add(fourthParam);
                break;
            //夜景拍照模式右侧数组
            case "4":
                firstParam.setListPicker(ParameterListUtils.getInstance().getPictureNightExposureTimelist());
                firstParam.setDescribeText(context.getString(R.string.m_time));
                firstParam.setType(0);
                secondParam.setListPicker(ParameterListUtils.getInstance().getPictureFormatlist());
                secondParam.setDescribeText(context.getString(R.string.m_format));
                secondParam.setType(0);
                thirdParam.setListPicker(ParameterListUtils.getInstance().getPictureScalelist());
                thirdParam.setDescribeText(context.getString(R.string.m_size_of_picture));
                thirdParam.setType(0);
                fourthParam.setType(1);
                lLParameterlist.add(firstParam);
                lLParameterlist.add(secondParam);
                lLParameterlist.add(thirdParam);
                lLParameterlist.add(fourthParam);
                break;

            //慢动作模式右侧数组

            case "9":
                firstParam.setListPicker(ParameterListUtils.getInstance().getVideoFormatlist());
                firstParam.setDescribeText(context.getString(R.string.m_format));
                firstParam.setType(0);
                secondParam.setListPicker(ParameterListUtils.getInstance().getSlowResolutionlist());
                secondParam.setDescribeText(context.getString(R.string.m_slow_attr));
                secondParam.setType(0);
                thirdParam.setType(1);
                lLParameterlist.add(firstParam);
                lLParameterlist.add(secondParam);
                lLParameterlist.add(thirdParam);
                break;
            //延时拍摄

            case "6"://延时拍摄
            case "7"://延时摄影
            case "8"://慢速快门
                // The three timed modes fall through to the same rows: interval, duration, photo
                // count, a screen-keep-on switch and video resolution. These are followed by the
                // end row, which is the only use of sixhParam.
                firstParam.setListPicker(ParameterListUtils.getInstance().getIntervallist());
                firstParam.setDescribeText(context.getString(R.string.m_photo_interval));
                firstParam.setType(0);
                secondParam.setListPicker(ParameterListUtils.getInstance().getDurationlist());
                secondParam.setDescribeText(context.getString(R.string.m_time_of_duration));
                secondParam.setType(0);
                thirdParam.setListPicker(ParameterListUtils.getInstance().getPicturecountlist());
                thirdParam.setDescribeText(context.getString(R.string.m_photos));
                thirdParam.setType(0);
                fourthParam.setListPicker(ParameterListUtils.getInstance().getScreenKeepOnSwitchlist(context));
                fourthParam.setDescribeText(context.getString(R.string.m_screen_always_on));
                fourthParam.setType(0);
                fifthParam.setListPicker(ParameterListUtils.getInstance().getVideoResolutionlist());
                fifthParam.setDescribeText(context.getString(R.string.m_resolution));
                fifthParam.setType(0);
                sixhParam.setType(1);
                lLParameterlist.add(firstParam);
                lLParameterlist.add(secondParam);
                lLParameterlist.add(thirdParam);
                lLParameterlist.add(fourthParam);
                lLParameterlist.add(fifthParam);
                lLParameterlist.add(sixhParam);
                break;
            // Unrecognised modes get exactly the same rows as video mode "5".
            default:
                firstParam.setListPicker(ParameterListUtils.getInstance().getVideoResolutionlist());
                firstParam.setDescribeText(context.getString(R.string.m_resolution));
                firstParam.setType(0);
                secondParam.setListPicker(ParameterListUtils.getInstance().getVideoFPSlist(powerFlag));
                secondParam.setDescribeText(context.getString(R.string.m_frame_rate));
                secondParam.setType(0);
                thirdParam.setListPicker(ParameterListUtils.getInstance().getVideoFormatlist());
                thirdParam.setDescribeText(context.getString(R.string.m_format));
                thirdParam.setType(0);
                fourthParam.setType(1);
                lLParameterlist.add(firstParam);
                lLParameterlist.add(secondParam);
                lLParameterlist.add(thirdParam);
                lLParameterlist.add(fourthParam);
                break;
        }
        return lLParameterlist;
    }
    /**
     * Returns the bytes usable by this app on the primary external storage directory.
     * getUsableSpace can be lower than the raw free space.
     */
    public static long getSDAvailableSize() {
        String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (externalStorageDirectory==null) return 0;
        File path = new File(externalStorageDirectory);
        return (path.getUsableSpace());
    }
    /**
     * Returns the total capacity in bytes of the volume that holds the primary external storage
     * directory.
     */
    public static long getSDTotalSize() {
        String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (externalStorageDirectory==null) return 0;
        File path = new File(externalStorageDirectory);
        return (path.getTotalSpace());
    }

    /**
     * Unit labels indexed by how many times getUnit divided the size. The index stops at 4, so
     * anything larger stays in TB.
     */
    private static String[] units = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Computes total and available storage and fills a MemoryInfo with raw byte counts and
     * formatted strings. A null context returns null. If a reflective call fails, the exception is
     * printed and the MemoryInfo is returned with only the values set before the failure.
     */
    public static MemoryInfo queryWithStorageManager(Context context) {
        if (context == null) {
            return null;
        }
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        int apiLevel = Build.VERSION.SDK_INT;
        float unit = 1024;
        MemoryInfo memoryInfo = new MemoryInfo();
        // Below API 23, the hidden getVolumeList result is used. Total and usable space are summed
        // over every listed volume, whether internal or removable. The MemoryInfo fields are
        // rewritten on each pass, so after the loop they hold the full sums.
        if (apiLevel < 23) {
            //使用StorageVolume
            try {
                StorageVolume[] volumes = (StorageVolume[]) StorageManager.class.getDeclaredMethod("getVolumeList").invoke(mStorageManager);
                long totalSize = 0;
                long availableSize = 0;
                if (volumes != null) {
                    int n = volumes.length;
                    Method getPathFile = null;
                    for (int i = 0; i < n; i++) {
                        StorageVolume storageVolume = volumes[i];
                        // The getPathFile method is looked up once, from the first volume's class,
                        // and reused for the remaining volumes.
                        if (getPathFile == null) {
                            getPathFile = storageVolume.getClass().getDeclaredMethod("getPathFile");
                        }
                        File file = (File) getPathFile.invoke(storageVolume);
                        totalSize += file.getTotalSpace();
                        availableSize += file.getUsableSpace();
                        memoryInfo.setTotalSize(totalSize);
                        memoryInfo.setAvailableSize(availableSize);
                        memoryInfo.setTotalSizeString(getUnit(totalSize, unit));
                        memoryInfo.setAvailableSizeString(getUnit(availableSize, unit));
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            //使用getVolumes()
            try {
                // From API 23 on, the hidden getVolumes list is scanned. Only entries whose public
                // "type" field equals 1 are counted, as the comment below marks.
                List<Object> volumes = (List<Object>) StorageManager.class.getDeclaredMethod("getVolumes").invoke(mStorageManager);
                long total = 0;
                long available = 0;
                long idea = 0;
                for (Object volume : volumes) {
                    Field type = volume.getClass().getField("type");
                    int typeInt = type.getInt(volume);
                    if (typeInt == 1) {
                        //内部存储
                        long internalTotal = 0;
                        // On API 26 and later, the total comes from StorageStatsManager for the
                        // volume's filesystem UUID. Strings are then formatted with a divisor of
                        // 1000, so the shown size follows decimal units. On API 25, the hidden
                        // getPrimaryStorageSize is used instead. On API 23 and 24, internalTotal
                        // stays 0 until the fallback below.
                        if (apiLevel >= 26) {
                            //获取total
                            String fsUuid = (String) volume.getClass().getDeclaredMethod("getFsUuid").invoke(volume);
                            internalTotal = getTotalSize(fsUuid, context);
                            unit = 1000;
                        } else if (apiLevel >= 25) {
                            internalTotal = (long) StorageManager.class.getMethod("getPrimaryStorageSize").invoke(mStorageManager);
                        }

                        boolean isMounted = (boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume);
                        if (isMounted) {
                            File path = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            // A total of 0 is replaced by the filesystem's own total size. Used
                            // space is then computed as internalTotal minus free space, so it
                            // includes space that the filesystem does not report, such as system
                            // partitions.
                            if (internalTotal == 0) {
                                internalTotal = path.getTotalSpace();
                            }
                            long internalFree = path.getTotalSpace();
                            long internalFreeSpace = path.getFreeSpace();
                            idea += (internalTotal - internalFreeSpace);
                            total += internalTotal;
                        }
                    }
                }
                // Available space is derived as total minus used. For example, a 128e9-byte total
                // with 40e9 bytes free gives 88e9 used and 40e9 available. With unit 1000, getUnit
                // shows the total as " 128.00 GB".
                available = total - idea;
                memoryInfo.setTotalSize(total);
                memoryInfo.setAvailableSize(available);
                memoryInfo.setTotalSizeString(getUnit(total, unit));
                memoryInfo.setAvailableSizeString(getUnit(available, unit));
                Log.d("dfadfad", "总内存 total = " + getUnit(total, unit) + "\n" +
                        "已用 used(with system) = " + getUnit(idea, 1000) + "\n" +
                        "可用 available = " + getUnit(available, unit));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return memoryInfo;
    }

    /**
     * Asks StorageStatsManager for the total bytes of the volume with the given filesystem UUID. A
     * null UUID means the default internal volume. The result is -1 if one of the listed errors
     * occurs. A malformed UUID string throws IllegalArgumentException, which is not caught here.
     */
    public static long getTotalSize(String fsUuid, Context context) {
        long total = -1;
        try {
            UUID uuid = fsUuid == null ? StorageManager.UUID_DEFAULT : UUID.fromString(fsUuid);
            StorageStatsManager mStorageStatsManager = context.getSystemService(StorageStatsManager.class);
            total = mStorageStatsManager.getTotalBytes(uuid);//内部存储总大小
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Repeatedly divides by the given unit while the value is above 1024, then prints two decimals
     * and a label from units. The loop threshold stays 1024 even when unit is 1000. For example,
     * 1,020,000 with unit 1000 stops at 1020 and gives " 1020.00 KB".
     */
    public static String getUnit(float size, float unit) {
        int index = 0;
        while (size > 1024 && index < 4) {
            size = size / unit;
            index++;

        }
        return String.format(Locale.getDefault(), " %.2f %s", size, units[index]);
    }

    public enum MediaLocation {
        Local,
        Yuntai
    }

    /**
     * Holds the toast most recently shown by showToast, so the next call can cancel it before
     * showing a replacement. The yellow variant does not use this field.
     */
    private static Toast toastStart;

    public static void showToast(String message, Context context) {
        if (message == null || context == null) {
            return;
        }
        // The application context is used for the inflated view and the Toast, so the static field
        // never holds an Activity.
        context = context.getApplicationContext();
        View layout = View.inflate(context, R.layout.customtoastlayout, null);
        TextView textView = layout.findViewById(R.id.mymessage);
        textView.setText(message);
        textView.setLetterSpacing(0.05f);
        // Cancelling the earlier toast first means rapid calls replace the message on screen
        // instead of queueing one toast after another.
        if (toastStart != null) {
            toastStart.cancel();
        }
        toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(layout);
        toastStart.show();
    }

    /**
     * Shows the same kind of centred custom toast with the yellow layout. A new Toast is built
     * from the caller's context on every call, and earlier ones are not cancelled, so repeated
     * calls queue up.
     */
    public static void showToastYellow(String message, Context context) {
        if (message == null || context == null) {
            return;
        }
        View layout = View.inflate(context, R.layout.customtoastyellowlayout, null);
        TextView textView = layout.findViewById(R.id.mymessage);
        textView.setText(message);
        textView.setLetterSpacing(0.05f);
        Toast toastYellow = new Toast(context);
        toastYellow.setGravity(Gravity.CENTER, 0, 0);
        toastYellow.setDuration(Toast.LENGTH_SHORT);
        toastYellow.setView(layout);
        toastYellow.show();


    }


    /**
     * Sets this window's brightness only; the system setting is not changed. A value from 0 to 255
     * is scaled to the 0 to 1 range, so 128 gives about 0.502. The activity must be non-null.
     */
    public static void setLight(Activity activity, int value) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.screenBrightness = Float.valueOf(value) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Reads the system-wide brightness setting, the counterpart of the scale used by setLight. A
     * null activity returns 100. A missing setting prints the exception and returns 0.
     */
    public static int getScreenBrightness(Activity activity) {
        if(activity==null) return 100;
        int value = 0;
        ContentResolver cr = activity.getContentResolver();
        try {
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads the stored time-lapse indices from the account's video parameter model and looks up
     * their display strings in the ParameterListUtils lists. The result is
     * "interval:<i>;totalTime:<t>;num:<n>". The photo count must parse as an int, or
     * NumberFormatException is thrown.
     */
    public static String getDelayParameter() {
                String interval = (String) ParameterListUtils.getInstance().getIntervallistData().get(MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.timeInterval);
                String time = (String) ParameterListUtils.getInstance().getDurationDatalist().get(MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.pictureCount);
                int shoot= Integer.parseInt((String) ParameterListUtils.getInstance().getPicturecountlist().get(MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.pictureCount));
                return "interval:"+interval+";totalTime:"+time+";num:"+shoot;
    }

    /**
     * Maps a card status code to its localized hint. Each resource name ends with the code in
     * decimal; for example, 0x10a is 266. A null context, or a code with no case such as 0x106 or
     * 0x107, gives an empty string.
     */
    public static String getSDHintText(Context context,int code)
    {
        String result="";
        if (context==null)
            return result;
        switch(code)
        {
            case 0x101:
                result = context.getResources().getString(R.string.m_sdcard_hint257);
                break;
            case 0x102:
                result = context.getResources().getString(R.string.m_sdcard_hint258);
                break;
            case 0x103:
                result = context.getResources().getString(R.string.m_sdcard_hint259);
                break;
            case 0x104:
                result = context.getResources().getString(R.string.m_sdcard_hint260);
                break;
            case 0x105:
                result = context.getResources().getString(R.string.m_sdcard_hint261);
                break;
            case 0x108:
                result = context.getResources().getString(R.string.m_sdcard_hint264);
                break;
            case 0x109:
                result = context.getResources().getString(R.string.m_sdcard_hint265);
                break;
            case 0x10a:
                result = context.getResources().getString(R.string.m_sdcard_hint266);
                break;
            case 0x10b:
                result = context.getResources().getString(R.string.m_sdcard_hint267);
                break;
            case 0x10c:
                result = context.getResources().getString(R.string.m_sdcard_hint268);
                break;
            default:
                break;
        }
        return result;
    }
}
