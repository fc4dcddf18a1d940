/*
 * Holds the camera state the app records: the vmate version strings, the follow and shooting mode
 * codes from ModelConstant with separate public fields for the codes returned by the camera, the
 * Wi-Fi SSID and a ParameterModel of photo, video and setting values. Instances come from create()
 * because the constructor is private. The getters for followingModel, shootingModel and
 * networkSSID replace a null field in place with "0", "5" or an empty string, so those three never
 * return null. Every setter stores its argument unchecked, and isVideoModel reads through
 * getShootingModel.
 */
package com.brilevex.common.model.motioncamera.motioncameramodel;

import com.litesuits.orm.db.annotation.Table;
import com.brilevex.common.model.BaseModel;

@Table("MotionCameraInfo")
public class  MotionCameraInfo extends BaseModel {
    private static final long serialVersionUID = 1234567891005L;
    /**
     * vmate当前版本
     */
    public String vmateCurrentVersion;
    /**
     * vmate小版本号
     */
    public String vmateLittleCurrentVersion;
    /**
     * vmate的get加速/正常模式的版本号
     */
    public int render_pbo_error = -1;
    /**
     * vmate的get的前置摄像头的角度角度
     */
    public int front_sensor_orientation_offset = -1;

    /**
     * 跟随模式
     */
    private String followingModel = ModelConstant.levelfollowmodel;

    /**
     * 获取跟随模式返回的直播模式
     */
    public String returnSucceedFollowingModel = ModelConstant.levelfollowmodel;

    /**
     * 拍摄模式
     */
    private String shootingModel = ModelConstant.OrdinaryFilm;

    /**
     * 获取拍摄模式返回的直播模式
     * 拍摄模式切换逻辑引入返回成功的拍摄模式用来作为回显直播页面拍摄模式的处理条件
     */
    public String returnSucceedShootingModel = ModelConstant.OrdinaryFilm;

    /**
     * 当前网络的SSID
     */
    private String networkSSID = "";

    /**
     * 视频和照片共享参数
     */
    public ParameterModel parameterModel =  new ParameterModel();

    private MotionCameraInfo() {
    }

    /**
     * 记录拍摄是否是视频,供回到直播页面回显时使用
     */
    public boolean isVideoModel(){
        // Only the five photo codes give false, so any other or unknown code counts as video. This
        // reads the mode through getShootingModel, so a null field counts as OrdinaryFilm.
        String shootingModel = getShootingModel();
        if(!shootingModel.equals(ModelConstant.OrdinaryPhoto) &&
                !shootingModel.equals(ModelConstant.SuperPhoto) &&
                !shootingModel.equals(ModelConstant.LightField) &&
                !shootingModel.equals(ModelConstant.LightPainting) &&
                !shootingModel.equals(ModelConstant.NightExposure)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * A null field becomes "" and every double quote is removed, e.g. a stored "Cam_01" with
     * quotes comes back as Cam_01. The cleaned value is written back into the field, so later
     * reads find it already clean.
     */
    public String getNetworkSSID() {
        if (networkSSID == null) {
            networkSSID = "";
        }
        networkSSID = networkSSID.replace("\"", "");
        return networkSSID;
    }

    public void setNetworkSSID(String networkSSID) {
        this.networkSSID = networkSSID;
    }

    public static MotionCameraInfo create() {
        return new MotionCameraInfo();
    }

    public String getFollowingModel() {
        if (followingModel == null) {
            followingModel = ModelConstant.levelfollowmodel;
        }
        return followingModel;
    }

    public void setFollowingModel(String followingModel) {
        this.followingModel = followingModel;
    }

    public String getShootingModel() {
        if (shootingModel == null) {
            shootingModel = ModelConstant.OrdinaryFilm;
        }
        return shootingModel;
    }

    public void setShootingModel(String shootingModel) {
        this.shootingModel = shootingModel;
    }

    @Override
    public String toString() {
        return "MotionCameraInfo{" +
                "followingModel =" + followingModel +
                "parameterModel =" + parameterModel +
                "shootingModel =" + shootingModel +
                "returnSucceedShootingModel =" + returnSucceedShootingModel +
                "parameterModel =" + parameterModel +
                "} " + super.toString();
    }
}
