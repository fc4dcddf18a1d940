/*
 * Holds mutable view state: a position, a per-axis scale and the last drag point, plus int
 * constants for two display kinds and two locations. Fields are set and read through plain
 * accessors with no range checks and no link between fields; floats start at 0 and the point at
 * null.
 */
package com.brilevex.common.utils;

import android.graphics.Point;

public class DisplayConfig {

    public final static int DISPLAY_CAMERA = 0x2;
    public final static int DISPLAY_VIDEO = 0x3;

    public final static int LOCATION_BACKWARD = 0; //默认
    public final static int LOCATION_FORWARD = 1;


    private float currentX;
    private float currentY;

    private float scaleValueX; //缩放大小
    private float scaleValueY;
    /**
     * The setter keeps the caller's Point object itself, so later changes to that Point show up
     * here and in toString.
     */
    private Point lastMotionPoint; // 记录当前拖动的位置


    public float getCurrentX() {
        return currentX;
    }

    public void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    public void setCurrentY(float currentY) {
        this.currentY = currentY;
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

    public Point getLastMotionPoint() {
        return lastMotionPoint;
    }

    public void setLastMotionPoint(Point lastMotionPoint) {
        this.lastMotionPoint = lastMotionPoint;
    }

    @Override
    public String toString() {
        // A null lastMotionPoint prints as null.
        return "DisplayConfig{" +
                "currentX=" + currentX +
                ", currentY=" + currentY +
                ", scaleValueX=" + scaleValueX +
                ", scaleValueY=" + scaleValueY +
                ", lastMotionPoint=" + lastMotionPoint +
                '}';
    }
}
