/*
 * Value holder for a Weibo live stream: whether an RTMP address was obtained, the address itself
 * and a video id. Nothing reads them in this class.
 */
package com.brilevex.motioncamera.livestream;

public class WeiboParameter {
    private boolean succeed;//是否成功获取rtmp地址
    private String rtmpAddress;//rtmp地址

    private String videoID;

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public String getRtmpAddress() {
        return rtmpAddress;
    }

    public void setRtmpAddress(String rtmpAddress) {
        this.rtmpAddress = rtmpAddress;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    @Override
    public String toString() {
        // Prints all three fields, including the full RTMP address.
        return "WeiboParameter{" +
                "succeed=" + succeed +
                ", rtmpAddress='" + rtmpAddress + '\'' +
                ", videoID='" + videoID + '\'' +
                '}';
    }
}
