/*
 * Holds a bitmap together with a stream angle and a phone angle, all set once in the constructor
 * and exposed only through getters.
 */
package com.brilevex.motioncamera.adapter;

import android.graphics.Bitmap;

public class DisplayBitmap {
    private Bitmap originalBitmap;
    private int streamAngle;
    private int phoneAngle;

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public int getStreamAngle() {
        return streamAngle;
    }

    public int getPhoneAngle() {
        return phoneAngle;
    }

    public DisplayBitmap(Bitmap originalBitmap, int streamAngle, int phoneAngle) {
        this.streamAngle = streamAngle;
        this.originalBitmap = originalBitmap;
        this.phoneAngle = phoneAngle;
    }
}
