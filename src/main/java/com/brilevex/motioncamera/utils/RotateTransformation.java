/*
 * equals, hashCode and the disk cache key all derive from ID plus the angle, so transformations
 * with equal angles share cached results and different angles do not.
 */
package com.brilevex.motioncamera.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that turns the picture clockwise by the given angle (its EXIF rotation).
 * The angle is part of the cache key.
 */
public class RotateTransformation extends BitmapTransformation {

    private static final String ID = "com.brilevex.motioncamera.utils.RotateTransformation";

    private final int degrees;

    public RotateTransformation(int degrees) {
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Any multiple of 360, 0 included, returns the input as it is.
        if (degrees % 360 == 0) return toTransform;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Turns the whole bitmap with filtering, so at 90 a 400 x 300 picture becomes 300 x 400;
        // outWidth and outHeight are not used.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + degrees;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RotateTransformation && ((RotateTransformation) obj).degrees == degrees;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key text is ID with the angle appended, for example ID followed by 90.
        messageDigest.update((ID + degrees).getBytes(Charset.forName("UTF-8")));
    }
}
