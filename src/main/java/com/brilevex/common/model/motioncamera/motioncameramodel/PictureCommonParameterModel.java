/*
 * Holds the photo-mode values as ints: shot count, save format, interval time and angle,
 * light-painting sensitivity and light-field shot count. Each has an _old field beside it for the
 * earlier value; no code here moves values between the pairs, so callers decide when to save or
 * restore them. toString prints only the current values.
 */
package com.brilevex.common.model.motioncamera.motioncameramodel;

import com.litesuits.orm.db.annotation.Table;
import com.brilevex.common.model.BaseModel;

@Table("PictureCommonParameterModel")
public class PictureCommonParameterModel extends BaseModel {
    private static final long serialVersionUID = 1234567891012L;
    /**
     * 超级拍照模式:光场拍照张数
     */
    public int LightFieldPictureCount;
    /**
     * picture and pictureFormat carry no range here; any int is stored, and the default is 0.
     */
    public int picture;
    public int pictureFormat;
    /**
     * 间隔时间
     */
    public int time;
    /**
     * 间隔角度
     */
    public int angle;

    /**
     * 光绘灵敏度
     */
    public int strength;

    /**
     * 旧拍照张数
     */
    public int picture_old;

    /**
     * 旧保存照片格式
     */
    public int pictureFormat_old;

    /**
     * 旧光绘灵敏度
     */
    public int strength_old;

    /**
     * 旧间隔时间
     */
    public int time_old;

    /**
     * 旧间隔角度
     */
    public int angle_old;

    /**
     * 旧光场拍照张数
     */
    public int LightFieldPictureCount_old;

    /**
     * 旧拍照质量
     */
    public int quality_old;

    @Override
    public String toString() {
        return "VideoCommonParameterModel{" +
                "picture=" + picture +
                ",pictureFormat=" + pictureFormat +
                ",strength=" + strength +
                ",time=" + time +
                ",angle=" + angle +
                ",LightFieldPictureCount=" + LightFieldPictureCount +
                "} " + super.toString();
    }
}
