/*
 * Groups the four parameter sets, picture, video, shared photo/video exposure values and app
 * settings, in one object that MotionCameraInfo holds as parameterModel. Each set is created
 * together with the ParameterModel, so its fields start at their own defaults rather than null.
 * toString prints each set through its own toString and then BaseModel's.
 */
package com.brilevex.common.model.motioncamera.motioncameramodel;

import com.litesuits.orm.db.annotation.Table;
import com.brilevex.common.model.BaseModel;

@Table("ParameterModel")
public class ParameterModel extends BaseModel {
    private static final long serialVersionUID = 1234567891004L;
    public  PictureCommonParameterModel pictureCommonParameterModel = new PictureCommonParameterModel();
    public VideoCommonParameterModel videoCommonParameterModel =  new VideoCommonParameterModel();
    public VideoPictureCommonParameter videoPictureCommonParameter = new VideoPictureCommonParameter();
    public SettingParameterModel settingParameterModel = new SettingParameterModel();

    @Override
    public String toString() {
        return "ParameterModel{" +
                "pictureCommonParameterModel=" + pictureCommonParameterModel +
                ",videoCommonParameterModel=" + videoCommonParameterModel +
                ",videoPictureCommonParameter=" + videoPictureCommonParameter +
                ",settingParameterModel=" + settingParameterModel +
                "} " + super.toString();
    }
}
