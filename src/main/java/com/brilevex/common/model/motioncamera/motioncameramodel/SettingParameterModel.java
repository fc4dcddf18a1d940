/*
 * Holds the app's on/off settings: grid overlay and its diagonals, selfie camera, left-hand
 * layout, saving to SD card, full-screen landscape, tracking, face tracking and tracking by phone.
 * Every flag starts false, trackFromMobilePhone explicitly and the rest by Java default. toString
 * leaves out isTrackingFace and trackFromMobilePhone.
 */
package com.brilevex.common.model.motioncamera.motioncameramodel;

import com.litesuits.orm.db.annotation.Table;
import com.brilevex.common.model.BaseModel;

@Table("TrackDelayModel")
public class SettingParameterModel extends BaseModel {
    private static final long serialVersionUID = 1234567891003L;
    /**
     * 是否开启九宫格：默认关闭
     */
    public boolean isGridding;

    /**
     * 默认对角关闭
     */
    public boolean isGriddingAddDiagonal;

    /**
     * 是否是自拍模式（前置摄像头）
     */
    public boolean selfieSwitch;
    /**
     * 左手开关
     */
    public boolean lefthandSwitch;
    /**
     * 保存位置sd卡是否开启
     */
    public boolean saveSDSwitch;
    /**
     * 横全屏是否开启
     */
    public boolean openfullscreen;

    /**
     * 跟踪开始是否开启
     */
    public boolean isTracking;

    /**
     * 是否进行人脸跟踪功能
     */
    public boolean isTrackingFace;

    /**
     * 是否手机跟踪 默认为false
     */
    public boolean trackFromMobilePhone = false;

    /**
     * 前置摄像头的默认角度
     */
    public final int DEFAULT_FRONT_SENSOR_ORIENTATION = 270;


    @Override
    public String toString() {
        return "TrackDelayModel{" +
                "isGridding=" + isGridding +
                "isGriddingAddDiagonal=" + isGriddingAddDiagonal +
                ",selfieSwitch" +selfieSwitch+
                ",lefthandSwitch=" + lefthandSwitch +
                ",saveSDSwitch=" + saveSDSwitch +
                ",openfullscreen=" + openfullscreen +
                ",isTracking=" + isTracking +
                "} " + super.toString();
    }
}
