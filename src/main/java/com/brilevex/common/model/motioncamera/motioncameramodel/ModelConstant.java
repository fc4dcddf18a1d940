/*
 * Collects the string codes for follow modes, shooting modes and media-file type tags. Follow
 * codes run "0" to "5" and shooting codes "0" to "9", so the same string such as "2" means lock
 * mode in one set and light-field photo in the other. Which set applies depends on the field
 * holding it, followingModel or shootingModel in MotionCameraInfo.
 */
package com.brilevex.common.model.motioncamera.motioncameramodel;

public class ModelConstant {

    //================拍照模式================//
    //跟随模式
    public static final String levelfollowmodel = "0";//水平跟随
    public static final String allfollowingmodel = "1";//全面跟随
    public static final String locksmodel = "2";//锁定模式
    public static final String fastlevelfollowmodel = "3";//快速水平跟随
    public static final String fastallfollowingmodel = "4";//快速全面跟随
    public static final String fastmodel = "5";//加速模式

    //拍摄模式
    public static final String OrdinaryPhoto = "0";
    public static final String SuperPhoto = "1";
    public static final String LightField = "2";//光场拍照(暂定)
    public static final String LightPainting = "3";//光绘拍照(暂定)
    public static final String NightExposure = "4";//夜景拍照(暂定)
    public static final String OrdinaryFilm = "5";
    public static final String TrackDelay = "6";
    public static final String StaticTimeDelay = "7";
    public static final String DynamicTimeDelay = "8";
    public static final String SlowMotion = "9";

    //================媒体文件类型================//

    //延时
    public static final String DelayMediaType = "LPSE";
    //全景
    public static final String SuperPhotoMediaType = "PANO";
    //慢动作
    public static final String SlowMotionMediaType = "SLOW";
    //光场
    public static final String LightFieldMediaType = "LFI";
    //光绘
    public static final String LightPaintingMediaType = "LPA";
    //夜景
    public static final String NightExposureMediaType = "NEX";
    //未知类型
    public static final String UnknownMediaType = "unknown";
}
