/*
 * Glide transformation that shrinks the image by a sampling factor and blurs it with a set radius.
 * It tries RenderScript first and falls back to a Java blur when RenderScript is unavailable or
 * throws. Radius and sampling are the only values used by equals, hashCode and the disk cache key,
 * so Glide treats two instances with the same pair as the same transformation.
 */
package com.brilevex.motioncamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.kevin.glidetest.BlurTransformation";
    private static String STRING_CHARSET_NAME = "UTF-8";
    private static Charset CHARSET = Charset.forName(STRING_CHARSET_NAME);
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * Pool that transform takes its target bitmap from. It is fixed in the constructor and used in
     * place of the pool Glide passes to transform.
     */
    private BitmapPool mBitmapPool;

    /**
     * Stored as the application context, which lives as long as the process. RSBlur uses it.
     */
    private Context mContext;

    /**
     * 图片缩放比例
     **/
    private int mSampling;

    /**
     * 最大模糊度
     */
    private static int MAX_RADIUS = 25;

    /**
     * 图片缩放比例
     */
    private static int DEFAULT_DOWN_SAMPLING = 1;

    /**
     * Blur radius. The constructors that take no radius use MAX_RADIUS.
     */
    private int mRadius;

    /**
     * Constructors without a pool use Glide's shared bitmap pool for the context. All of them pass
     * their values on to the four-argument constructor.
     */
    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool) {
        this(context, pool, MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius) {
        this(context, pool, radius, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling);
    }

    /**
     * Sampling must be nonzero, because transform divides the bitmap size by it.
     */
    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        mContext = context.getApplicationContext();
        mBitmapPool = pool;
        mRadius = radius;
        mSampling = sampling;
    }

    /**
     * With sampling 4, a 1000x800 source gives a 250x200 target, and the canvas is scaled by 0.25
     * so the whole source fits. Integer division truncates the size, and the blurred result keeps
     * this reduced size whatever outWidth and outHeight are.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int scaledWidth = width / mSampling;
        int scaledHeight = height / mSampling;

        // Reuses a pooled ARGB_8888 bitmap of the reduced size when one is available, and
        // otherwise allocates a new one.
        Bitmap bitmap = mBitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / (float) mSampling, 1 / (float) mSampling);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale before the blur runs.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // 18及以上可以使用 RenderScript
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // If RenderScript throws RSRuntimeException, the catch runs the same blur with
            // FastBlur instead.
            try {
                bitmap = RSBlur.blur(mContext, bitmap, mRadius);
            } catch (RSRuntimeException e) {
                bitmap = FastBlur.blur(bitmap, mRadius, true);
            }
        } else {
            bitmap = FastBlur.blur(bitmap, mRadius, true);
        }

        return bitmap;
    }

    /**
     * Mixes the ID hash with radius and sampling, the same fields equals compares, so equal
     * instances get equal hashes.
     */
    @Override
    public int hashCode() {
        return 31 * (31 * ID.hashCode() + mRadius) + mSampling;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BlurTransformation
                && ((BlurTransformation) obj).mRadius == mRadius
                && ((BlurTransformation) obj).mSampling == mSampling;
    }

    /**
     * For example, radius 25 and sampling 1 append "25,1" after the ID, so each pair gets its own
     * disk cache entries.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk cache key holds the ID together with the radius and sampling.
        messageDigest.update((ID + mRadius + "," + mSampling).getBytes(CHARSET));
    }
}
