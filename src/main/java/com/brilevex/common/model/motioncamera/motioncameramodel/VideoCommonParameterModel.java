package com.brilevex.common.model.motioncamera.motioncameramodel;

import com.litesuits.orm.db.annotation.Table;
import com.brilevex.common.model.BaseModel;

/**
 * An unset videoResolution reads as 0, the first code in the list below. trackIndex starts at 1,
 * while every other int starts at 0.
 */
@Table("VideoCommonParameterModel")
public class VideoCommonParameterModel extends BaseModel {
    private static final long serialVersionUID = 1234567891011L;

    /**
     * 分辨率：
     * 0 超高清 （3840*2160）
     * 0x01 全高清（1920*1080）
     * 0x02 高清（1280 * 720）
     * 0x03 标清（854*480）
     * 0x04 广角 （镜头畸变修正）
     * 0x05 全幅（2560 * 1440）
     * 0x06 4K超级变焦（）
     * 0x07 2k全幅变焦
     */
    public int videoResolution;

    /**
     * 慢动作FPS配置
     */
    public int slowFPS;

    /**
     * 帧率 24 ，30
     */
    public int videoFps;

    /**
     * 图片、视频格式
     * 0 JPEG
     * 1 RAW J+RAW
     * 2 MP4  AVC1
     * 3 HEVC(h.265)
     * 4 LRV
     */
    public int videoFormat;


    /**
     * 延时拍摄间隔时间
     */
    public int timeInterval;
    /**
     * 延时拍摄张数
     */
    public int pictureCount;

    /**
     * 屏幕亮度
     */
    public int screenBright;

    /**
     * 广角微距：
     * 0X00:无
     * 0X07:关闭跟踪
     * 0X08:开始跟踪,并自动根据物体详细进行变焦
     * 由于跟踪状态会有不同的状态故这里使用一个tracktIndex默认值为1 ，也就是关闭状态
     * 具体什么时候触发跟踪触发关闭跟踪需要看具体指令
     */
    public int trackIndex = 1;

    /**
     * 分辨率修改之前的value
     */
    public int videoResolution_old;
    /**
     * These _old values pair with videoResolution_old and hold the earlier format, fps and
     * slow-motion fps.
     */
    public int videoFormat_old;
    public int videoFps_old;
    public int slowFPS_old ;


    /**
     * trackIndex and the _old fields are not printed.
     */
    @Override
    public String toString() {
        return "VideoCommonParameterModel{" +
                "videoResolution=" + videoResolution +
                "slowFPS=" + slowFPS +
                ",videoFps=" + videoFps +
                ",videoFormat=" + videoFormat +
                ",timeInterval=" + timeInterval +
                ",pictureCount=" + pictureCount +
                ",screenBright=" + screenBright +
                "} " + super.toString();
    }
}
