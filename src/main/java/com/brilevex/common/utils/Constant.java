package com.brilevex.common.utils;

/**
 * app常量
 */
public class Constant {
    /**
     * wifi扫描结果的广播类型
     */
    public static final String ACTION_WIFI_SCANRESULT = "action_wifi_scanresult";
    /**
     * wifi连接断开的广播类型
     */
    public static final String ACTION_WIFI_DISSCONNECT = "action_wifi_dissconnect";
    /**
     * 连接wifi出错,配置错误
     */
    public static final String ACTION_WIFI_CONNECT_ERROR = "action_wifi_connect_error";
    /**
     * 连接wifi错误===并且弹出一个dialog告知用户
     */
    public static final String ACTION_WIFI_CANCLE_CONNECT = "action_wifi_cancle_connect";


    /**
     * 启动自动连接wifi
     */
    public static final String ACTION_START_AUTO_CONNETCT_WIFI = "action_start_auto_connetct_wifi";
    /**
     * 有网络
     */
    public static final String ACTION_NETWORK_ONAVAILABLE = "action_network_onavailable";

    /**
     * 跳转Authenticationactivit
     */
    public static final String ACTION_SHOW_AUTHENTICATIONACTIVITY = "action_show_authenticationactivity";
    /**
     * 继续跳转邮箱验证页面
     */
    public static final String ACTION_CONTINUE_AUTHENTICATIONWIFI = "action_continue_authenticationwifi";
    /**
     * 广播接受wifi连接的改变
     */
    public static final String ACTION_BROADCAST_WIFI_CONNECT = "action_broadcast_wifi_connect";
    /**
     * 退出整个APP
     */
    public static final String ACTION_EXIST_APP = "action_exist_app";
    /**
     * 应用程序处于前台运行
     */
    public static final String ACTION_APPLICATION_IS_RESUME = "action_application_is_resume";
    /**
     * 应用程序处于后台
     */
    public static final String ACTION_APPLICATION_IS_ONFORGROUND = "action_application_is_onforground";

    /**
     * 请求GPS定位
     */
    public static final String ACTION_REQUS_GPS = "action_requs_gps";
    /**
     * 返回直播页面
     */
    public static final String ACTION_BACK_HOME_PAGE = "action_back_home_page";

    /**
     * 背景下载文件完成
     */
    public static final String ACTION_BACKGROUND_DOWNLOAD_COMPLETE ="action_background_download_complete";

    /**
     * HomeActivity点击底部图片的时候跳转到对应的FragmentActivity
     */
    public static final String ACTION_HOME_PAGE_SELECT_POSITION = "action_home_page_select_position";
    /**
     * 后台检查最新版本信息失败
     */
    public static final String ACTION_BACKGROUD_CHECK_LATEST_VERSION_FAILURE = "action_backgroud_check_latest_version_failure";
    /**
     * ACTION_WIFI_CAN_OPEN_PREVEW 并拍摄模式可以打开视频流
     */
    public static final String ACTION_WIFI_CAN_OPEN_PREVEW = "action_wifi_can_open_prevew";
    /**
     * 连接wifi的时候网络断开的广播
     */
    public static final  String ACTION_CONNECTIVITY_ACTION = "action_connectivity_action";
    /**
     * wifi关闭
     */
    public static final String ACTION_WIFI_CLOSE = "action_wifi_close";
    /**
     * app改变语言
     */
    public static final String ACTION_RESET_LANGUAGE = "action_reset_language";
    /**
     * 语言完全更改
     */
    public static final String ACTION_LOCALE_CHANGED = "action_locale_changed";

    /**
     * 控制搜索栏的显示和隐藏
     */
    public static final String ACTION_WIFI_SEARCHVIEW_VISIBLE = "action_wifi_searchview_visible";
}
