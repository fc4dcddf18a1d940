/*
 * Carries the numbers for placing and scaling a filter over the camera preview: a display location
 * code, current and default X/Y scales, the camera's output size, the tracked object's center
 * relative to the device and the displayed size. Every field has a plain getter and setter with no
 * checks or conversions, so units and ranges are whatever the caller stores, and all values start
 * at 0.
 */
package com.brilevex.common.utils;

public class CustomFilterInfo {

    private static final String TAG = "CustomFilterInfo";

    /**
     * An int code; this class defines no values for it.
     */
    private int displayLocation;

    /**
     * The current scales live beside defaultScaleX/Y, so changing one pair leaves the other as it
     * was.
     */
    private float scaleValueX;
    private float scaleValueY;
    /**
     * 默认缩放的X值
     */
    private float defaultScaleX;
    /**
     * 默认缩放的y值
     */
    private float defaultScaleY;

    /**
     * 设备本身摄像头输出的宽度
     */
    private float previewWidth;
    /**
     * 设备本身摄像头输出的高度
     */
    private float previewHeight;
    /**
     * 物体距离设备的中心位置X值
     */
    private float centerXFromDevice;

    /**
     * 物体距离设备的中心位置Y值
     */
    private float centerYFromDevice;

    /**
     * 显示的宽度
     */
    private float displayWidth;

    /**
     * 显示的高度
     */
    private float displayHeight;

    public int getDisplayLocation() {
        return displayLocation;
    }

    public void setDisplayLocation(int displayLocation) {
        this.displayLocation = displayLocation;
    }

    public float getScaleValueX() {
        return scaleValueX;
    }

    public void setScaleValueX(float scaleValueX) {
        this.scaleValueX = scaleValueX;
    }

    public float getScaleValueY() {
        return scaleValueY;
    }

    public void setScaleValueY(float scaleValueY) {
        this.scaleValueY = scaleValueY;
    }

    public float getDefaultScaleX() {
        return defaultScaleX;
    }

    public void setDefaultScaleX(float defaultScaleX) {
        this.defaultScaleX = defaultScaleX;
    }

    public float getDefaultScaleY() {
        return defaultScaleY;
    }

    public void setDefaultScaleY(float defaultScaleY) {
        this.defaultScaleY = defaultScaleY;
    }

    public float getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(float previewWidth) {
        this.previewWidth = previewWidth;
    }

    public float getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(float previewHeight) {
        this.previewHeight = previewHeight;
    }

    public float getCenterXFromDevice() {
        return centerXFromDevice;
    }

    public void setCenterXFromDevice(float centerXFromDevice) {
        this.centerXFromDevice = centerXFromDevice;
    }

    public float getCenterYFromDevice() {
        return centerYFromDevice;
    }

    public void setCenterYFromDevice(float centerYFromDevice) {
        this.centerYFromDevice = centerYFromDevice;
    }

    public float getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(float displayWidth) {
        this.displayWidth = displayWidth;
    }

    public float getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(float displayHeight) {
        this.displayHeight = displayHeight;
    }

}
