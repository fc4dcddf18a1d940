package com.brilevex.common.utils;

import android.os.Environment;

/**
 * <p> 描述: Url地址路径
 */
public class UrlUtils {

    /************* app url **********************/
    public static final String PATH_PREFIX = "vmate";
    //vmate 路径
    public static final String FOLDER_PREFIX = "Vmate";
    //更新版本
    public static final String CHECK_LATEST_APP_VERSION = "https://service.camvendor.example/vendor/user/auth.do?cmd=queryappversion";
    //固件
    public static final String CHECK_LATEST_FIRMWARE_VERSION = "https://service.camvendor.example/vendor/user/auth.do?cmd=queryromversion";
    /**
     * app id
     */
    public static final String APP_PRODUCT_ID = "101";
    /**
     * firmware id
     */
    public static final String FIRMWARE_PRODUCT_ID = "68";
    /**
     * Lite counterpart of FIRMWARE_PRODUCT_ID; keep the two ids paired with their matching storage
     * folders below.
     */
    public static final String FIRMWARE_LITE_PRODUCT_ID = "78";
    /**
     * 固件存储路径
     */
    public static final String FirmwareDriPath_tpm =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + UrlUtils.FOLDER_PREFIX +
                    "/firmwaretpm";

    /**
     * Resolved once, when the class loads, from the external storage root. It is a separate folder
     * from FirmwareDriPath_tpm so Lite firmware files never mix with the standard ones.
     */
    public static final String FirmwareDriPath_Lite_tpm =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + UrlUtils.FOLDER_PREFIX +
                    "/firmwareLitetpm";
    /**
     * 帮助网页
     */
    public static final String VMATE_HELP = "https://service.camvendor.example/vendor/static/help.html";
    /**
     * 课程网页
     */
    public static final String VMATE_COURSE = "https://www.camvendor.example/product/vmate.html";
    /**
     * 直播帮助网页
     */
    public static final String VMATE_LIVESTREAM_HELP = "https://www.camvendor.example/livetutorial.html";

    /**
     * Settings brilevex.serviceHost (the vendor's services) and brilevex.liveApiHost (YouTube's
     * and Facebook's APIs), e.g. http://127.0.0.1:8090: each replaces the host of the URLs given
     * here. Unset, the code's own hosts stay.
     */
    public static String service(String url) {
        return withHost(System.getProperty("brilevex.serviceHost"), url);
    }

    public static String liveApi(String url) {
        return withHost(System.getProperty("brilevex.liveApiHost"), url);
    }

    private static String withHost(String host, String url) {
        return host == null ? url : url.replaceFirst("^\\w+://[^/]+", host);
    }
}
