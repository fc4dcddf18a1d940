/*
 * Holds the shared constants for talking to the camera: a host and URL scheme, string status
 * values that replies are compared against, tracking frame dimensions, local mode ids and the
 * integer command codes. Every member is static, so the class is used by name and never needs an
 * instance. Command codes sharing a leading hex digit share a name theme, and in the 0x6xx and
 * 0x7xx ranges a paired GET code is its SET code plus one, e.g. SP_SET_VIDEO_RESOLUTION 0x600 and
 * SP_GET_VIDEO_RESOLUTION 0x601.
 */
package com.brilevex.motioncamera.communication;

/**
 * Every field except CMDIP is a compile-time constant, so its value is copied into the classes
 * that use it when they compile; after changing one, rebuild all of its users.
 */
public class CMD {
    /**
     * Ends with the scheme separator, so a host such as CMDIP can be appended directly.
     */
    public static final String CMDHead = "http://";
    public static final String WifiContainVmate = "vmate";
    /**
     * Read once when the class is first loaded: the camera.host system property if set, else the
     * default address. It is the only non-final field, so it is not inlined, and a reassignment at
     * run time is seen by every later reader of CMD.CMDIP.
     */
    public static String CMDIP = System.getProperty("camera.host", "192.168.0.1");
    /**
     * Status values are strings, so compare them with equals; stopStatus holds the same "0" as
     * this field, so a "0" reply alone does not say which of the two is meant.
     */
    public static final String returnSucceedStatus = "0";
/**
 * Negative, so it cannot equal the "0" and "1" status strings.
 */
public static final String EMPTY_CONTENT="-100";
    public static final String startStatus = "1";
    public static final String stopStatus = "0";
    /**
     * 426 by 240 gives about 1.775 to 1, close to a 16:9 frame (1.778); change the two together to
     * keep that shape.
     */
    public static final int TrackingWidth = 426;
    public static final int TrackingHeight = 240;
    /**
     * Values 0, 2, 3 and 4 are taken and 1 is not used by these four ids, so a new mode id must
     * avoid the taken values.
     */
    public static final int VideoRecoding=0;
    public static final int VideoInit=2;
    public static final int PictureRecoding=3;
    public static final int PictureInit=4;
    public static final String ADD_POINT="add_point";
    /**
     * SD and file codes sit in 0x101 to 0x10a but are not declared in value order, so check the
     * whole class for a clash before adding a code; a duplicate value only fails to compile when
     * both appear as cases in one switch.
     */
    public static final int SP_GET_SD_STATUS_INFO = 0x105;
    public static final int SP_GET_FILE_COUNT = 0x108;
    public static final int SP_GET_FILE_LIST = 0x109;
    public static final int SP_GET_FILE_INFO = 0x10a;
    public static final int SP_SD_FORMAT = 0x101;
    public static final int SP_SD_ADD_FILE = 0x102;
    public static final int SP_SD_DEL_FILE = 0x103;
    public static final int SP_SD_DEL_ALL_FILE = 0x104;
    /**
     * These SET codes step by two (0x400, 0x402, 0x404, 0x406, 0x408), leaving the odd values
     * between them unassigned here; the focus and attribute codes start at 0x40a.
     */
    public static final int SP_SET_ISO = 0x400;
    public static final int SP_SET_WB = 0x402;
    public static final int SP_SET_EV = 0x404;
    public static final int SP_SET_SHUTTER = 0x406;
    public static final int SP_SET_FOCUS = 0x40b;
    public static final int SP_GET_CAMERA_ATTR = 0x40a;
    public static final int SP_SET_VIDEO_PREVIEW_STATUS = 0x500;
    public static final int SP_SET_SHOOTMODE = 0x408;
    /**
     * From here each GET code equals its SET code plus one, so 0x600 sets and 0x601 reads the
     * video resolution; keep that spacing when adding a pair.
     */
    public static final int SP_SET_VIDEO_RESOLUTION = 0x600;
    public static final int SP_GET_VIDEO_RESOLUTION = 0x601;
    public static final int SP_SET_VIDEO_FRAME_RATE = 0x602;
    public static final int SP_GET_VIDEO_FRAME_RATE = 0x603;
    public static final int SP_SET_VENC_FORMAT = 0x604;
    public static final int SP_GET_VENC_FORMAT = 0x605;
    public static final int SP_SET_AUDIO_STATUS = 0x606;
    public static final int SP_GET_AUDIO_STATUS = 0x607;
    public static final int SP_SET_AUDIO_VOLUME = 0x608;
    public static final int SP_GET_AUDIO_VOLUME = 0x609;
    public static final int SP_SET_STATIC_LAPSE_ATTR=0x60a;
    public static final int SP_SET_DYNAMIC_LAPSE_ATTR=0x60b;
    public static final int SP_SET_TRACK_LAPSE_ATTR=0x60c;
    public static final int SP_SET_TRACK_LAPSE_PREVIEW=0x60d;
    public static final int SP_SET_SLOW_ATTR=0x60e;
    public static final int SP_SET_VIDEO_RECORD_STATUS=0x60f;
    public static final int SP_GET_VEDIO_ATTR=0x610;
    public static final int SP_PUSH_REC_EXEC_REMAIN_TIME=0x611;
    /**
     * Format, scale and delay follow the same SET then GET-plus-one pattern across 0x700 to 0x705.
     */
    public static final int SP_SET_PHOTO_FORMAT = 0x700;
    public static final int SP_GET_PHOTO_FORMAT = 0x701;
    public static final int SP_SET_PHOTO_SCALE = 0x702;
    public static final int SP_GET_PHOTO_SCALE = 0x703;
    public static final int SP_SET_PHOTO_DELAY_TIME = 0x704;
    public static final int SP_GET_PHOTO_DELAY_TIME = 0x705;
    public static final int SP_PUSH_PHOTO_COUNTDOWN = 0x706;
    public static final int SP_SET_PANO_ATTR = 0x707;
    public static final int SP_PUSH_PANO_NUM = 0x708;
    public static final int SP_SET_MULTI_FOCUS_ATTR=0x709;
    public static final int SP_SET_LIGHT_STREAKS_ATTR=0x70a;
    public static final int SP_SET_NIGHT_SHOT_ATTR=0x70b;
    public static final int SP_SET_PHOTO_RECORD_STATUS=0x70c;
    public static final int SP_GET_PHOTO_ATTR=0x70d;
    public static final int SP_PUSH_PHOTO_FILE_REMAIN_CNT=0x70e;
    /**
     * System codes use 0x2xx; SP_PUSH_SD_HINT_ID among them belongs to the 0x1xx block by value.
     */
    public static final int SP_GET_BATTERY_STATUS = 0x201;
    public static final int SP_GET_DEVICE_VERSION = 0x202;
    public static final int SP_GET_SYSTEM_TIME = 0x203;
    public static final int SP_SET_SYSTEM_TIME = 0x204;
    public static final int SP_GET_WIFI_CONNECT_KEY = 0x206;
    public static final int SP_WIFI_CONNECT = 0x207;
    public static final int SP_SET_UPGRADE_START = 0x208;
    public static final int SP_PUSH_UPGRADE_STATUS = 0x209;
    public static final int SP_PUSH_SD_HINT_ID = 0x107;
    public static final int SP_LOAD_UPGRADE_FW_STATE = 0x20f;
    public static final int SP_GET_SYS_INFO = 0x215;
    public static final int SP_UI_PENETRATE_TO_APP = 0x217;//透传
    public static final int SP_APP_PENETRATE_TO_UI = 0x218;//透传
    public static final int SP_PUSH_WIFI_STATUS = 0x211;
    public static final int SP_PUSH_LOW_BAT_POWER_OFF_WARN = 0x212;
    /**
     * Preview and stream codes use 0x5xx, along with SP_SET_VIDEO_PREVIEW_STATUS at 0x500 declared
     * earlier.
     */
    public static final int SP_PUSH_PREIVEW_ALLOW = 0x508;
    public static final int SP_PUSH_VIDEO_STREAM_STATE = 0x50a;
    public static final int SP_GET_VIDEO_STREAM_STATE = 0x50b;
    public static final int SP_PUSH_FOCUS_RESULT = 0x40d;
    public static final int SP_PUSH_FOCUS_INFO = 0x40e;
    public static final int SP_SET_LENS_DIRECTION = 0x40f;
    public static final int SP_PUSH_LENS_DIRECTION_WARN = 0x410;//镜头方向是否垂直
    public static final int SP_PUSH_VERTICAL_NO_SUPPORT = 0x411;
    public static final int SP_PUSH_FOUCS_BOX_INFO = 0x412;

    public static final int SP_SET_GIMBAL_ROCKER = 0x304;//between 0x300 and 0x30f
    public static final int SP_SET_GIMBAL_REVERSAL = 0x305;//between 0x300 and 0x30f
    public static final int SP_SET_GIMBAL_POS_RESET = 0x306;
    /**
     * 0x300 is the low end of the range named in the comments above.
     */
    public static final int SP_GET_GIMBAL_ATTR = 0x300;

    public static final int SP_GET_TRACK_LAPSE_POINT = 0x309;
    public static final int SP_SET_TRACK_LAPSE_POINT = 0x30a;
    public static final int SP_SET_TRACK_BOX = 0x30b;
    public static final int SP_PUSH_TRACK_BOX = 0x30c;
    /**
     * Its value 0x6f has two hex digits, unlike the 0x30x codes around it, and it is not equal to
     * SP_SET_VIDEO_RECORD_STATUS at 0x60f.
     */
    public static final int SP_PUSH_TRACK_INFO = 0x6f;
    public static final int SP_PUSH_GIMBAL_CAL_PROGRESS = 0x30e;

    /**
     * 0x30d fills the gap between SP_PUSH_TRACK_BOX 0x30c and SP_PUSH_GIMBAL_CAL_PROGRESS 0x30e.
     */
    public static final int SP_SET_TRACK_STATE = 0x30d;
    public static final int SP_SET_GIMBAL_CAL = 0x308;//表示启动校准
    public static final int SP_SET_GIMBAL_FOLLOW_MOD = 0x301;
}
