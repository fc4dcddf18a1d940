/*
 * Holds the capture values shared by photo and video: ISO, EV, shutter and white balance, each
 * with an IsAuto flag, then focus, zoom and the recording channel. ISO, EV, SEC, WB, AF and LENDIR
 * each have an _Old field for the earlier value, and nothing here fills them. Fields are public
 * with Java defaults of 0 and false, and toString prints the current values and flags but not the
 * _Old fields.
 */
package com.brilevex.common.model.motioncamera.motioncameramodel;

import com.litesuits.orm.db.annotation.Table;
import com.brilevex.common.model.BaseModel;

@Table("VideoPictureCommonParameter")
public class VideoPictureCommonParameter  extends BaseModel {
    private static final long serialVersionUID = 1234567891010L;
    /**
     * 视频和照片之间的iso
     */
    public int ISO;

    /**
     * auto模式一般不用记录是否是auto?（这里记录的应该是以前的auto?）
     */
    public boolean ISOIsAuto;

    /**
     * ev
     */
    public int EV;

    /**
     * ev模式一般不用记录是否是auto?（这里记录的应该是以前的auto?）
     */
    public boolean EVIsAuto;

    /**
     * 快门
     */
    public int SEC;

    /**
     * 快门模式一般不用记录是否是auto?（这里记录的应该是以前的auto?）
     */
    public boolean SECIsAuto;

    /**
     * 白平衡
     */
    public int WB;
    /**
     * 白平衡模式一般不用记录是否是auto?（这里记录的应该是以前的auto?）
     */
    public boolean WBIsAuto;

    /**
     * 变焦功能
     */
    public int AF ;
    public int zoomValue;

    /**
     * 录音方向：
     * 0：单声道
     * 1:左声道
     * 2:右声道
     * 3:立体声
     */
    public int LENDIR;

    /**
     * 旧iso
     */
    public int ISO_Old;

    /**
     * 旧ev
     */
    public int EV_Old;

    /**
     * 旧快门
     */
    public int SEC_Old;

    /**
     * 旧白平衡
     */
    public int WB_Old;
    public int AF_Old;
    public int LENDIR_Old;

    @Override
    public String toString() {
        return "VideoPictureCommonParameter{" +
                ",ISO=" + ISO +
                ",ISOIsAuto=" + ISOIsAuto +
                ",EV=" + EV +
                ",EVIsAuto=" + EVIsAuto +
                ",SEC=" + SEC +
                ",SECIsAuto=" + SECIsAuto +
                ",WB=" + WB +
                ",WBIsAuto=" + WBIsAuto +
                ",AF=" + AF +
                ",zoomValue=" + zoomValue +
                ",LENDIR=" + LENDIR +
                "} " + super.toString();
    }
}
