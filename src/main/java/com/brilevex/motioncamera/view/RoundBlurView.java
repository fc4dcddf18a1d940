/*
 * Renders a circular, blurred, downscaled copy of a camera surface frame behind its children.
 * onSizeChanged sizes an offscreen bitmap at one eighth of the view, rounded up to a multiple of
 * 64, and onLayout and setSurfaceMarginTop record where the view sits on the surface. A caller
 * passes a frame to updateBlur, which crops the region under this view, scales it to the bitmap
 * size, blurs it through BlurUtils and invalidates. draw then scales the bitmap back up to view
 * size inside a circular clip over black. blurUtils is created in onAttachedToWindow and cleared
 * in onDetachedFromWindow, so blurring relies on the view being attached.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brilevex.common.codeModel.preview.BlurUtils;
import com.brilevex.common.utils.Log;

public class RoundBlurView extends FrameLayout {

    private static final String TAG = "RoundBlurView";

    /**
     * Radius handed to blurUtils.blur on every update; 20 unless setBlurRadius changes it.
     */
    private int blurRadius;
    /**
     * Ratio of surface-frame pixels to screen pixels, used to map this view's screen position and
     * size into frame coordinates; 0.2 by default.
     */
    private float surfaceScale;

    private Path circlePath;
    private Paint mPaint;
    // When the blur view and scaled bitmap(blured bitmap) are zero sized, we need to skip drawing until its size is determined.
    private boolean blurEnabled;

    /**
     * Downscaled buffer holding the blurred image; each blurAndSave replaces it with the bitmap
     * blurUtils returns.
     */
    private Bitmap internalBitmap;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * View's screen position in screen pixels, with surfaceMarginTop subtracted from the top;
     * multiplied by surfaceScale when cropping a frame.
     */
    private float marginSurfaceLeft;
    private float marginSurfaceTop;
    /**
     * Vertical offset of the surface on screen, subtracted so crop coordinates are relative to the
     * surface rather than the screen.
     */
    private int surfaceMarginTop;
    private Canvas internalCanvas;
    /**
     * Rounded bitmap size from allocateBitmap, used as the target size when a cropped frame is
     * scaled down.
     */
    private int bitmapInitWidth;
    private int bitmapInitHeight;
    private Matrix blurMatrix;
    private final int[] blurViewLocation = new int[2];

    private Context mContext;
    private BlurUtils blurUtils;

    /**
     * Factor by which the view size is downscaled before blurring.
     */
    private static final float DEFAULT_SCALE_FACTOR = 8f;
    private static final float scaleFactor = DEFAULT_SCALE_FACTOR;

    /**
     * Unrounded-to-rounded bitmap size ratio, at most 1, combined with scaleFactor in draw so the
     * larger rounded bitmap still maps exactly onto the view.
     */
    private float roundingWidthScaleFactor;
    private float roundingHeightScaleFactor;

    /**
     * Downscaled bitmap sides are rounded up to a multiple of this value by roundSize.
     */
    private static final int ROUNDING_VALUE = 64;

    public RoundBlurView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context,AttributeSet attrs, int defStyleAttr){
        this.mContext = context;
        roundingHeightScaleFactor = roundingWidthScaleFactor = 1f;
        circlePath = new Path();
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mPaint.setAntiAlias(true);
        blurRadius = 20;
        blurEnabled = false;
        surfaceScale = 0.2f;
        blurMatrix = new Matrix();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created lazily, so attaching again after onDetachedFromWindow yields a fresh instance.
        if(blurUtils == null)
            blurUtils = new BlurUtils(mContext);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(blurUtils != null) {
            blurUtils.onDestroy();
            blurUtils = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d(TAG, "onSizeChanged: ");
        super.onSizeChanged(w, h, oldw, oldh);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // The bitmap and its canvas are reallocated on every size change, using the measured size.
        initBitmap(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshes the screen position after every layout pass, because the crop origin in
        // formatSurfaceBitmap depends on it.
        initParameter();
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == internalCanvas) {
            // Skip drawing into the view's own offscreen buffer.
            return;
        }
        canvas.save();
        // Example: a 1080-wide view gives a 192-wide bitmap with rounding factor 135/192, so the
        // horizontal scale is 8 × 0.703 = 5.625 and 192 × 5.625 = 1080.
        canvas.scale(scaleFactor * roundingWidthScaleFactor,
                scaleFactor * roundingHeightScaleFactor);
        circlePath.reset();
        // In bitmap coordinates, the circle is centred on the bitmap's right edge at half height,
        // with a radius equal to the bitmap width; the canvas scale carries it to view size.
        circlePath.addCircle(internalBitmap.getWidth(), internalBitmap.getHeight() / 2, internalBitmap.getWidth(), Path.Direction.CW);
        canvas.clipPath(circlePath);
        // Black fills the clipped area first, so transparent bitmap pixels show as black.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(internalBitmap, 0, 0, mPaint);
        canvas.restore();
        // Children are drawn after the restore, so they are not clipped to the circle.
        super.draw(canvas);
    }

    /**
     * Because downScaleSize rounds up, a non-negative measured side becomes 0 only when it is
     * itself 0.
     */
    private boolean isZeroSized(int measuredWidth, int measuredHeight) {
        return downScaleSize(measuredHeight) == 0 || downScaleSize(measuredWidth) == 0;
    }

    private int downScaleSize(float value) {
        // Rounds up: 1 → 1, 8 → 1, 9 → 2.
        return (int) Math.ceil(value / scaleFactor);
    }

    private int roundSize(int value) {
        // Example: 135 has remainder 7 and becomes 135 − 7 + 64 = 192; 128 and 0 are returned
        // unchanged.
        if (value % ROUNDING_VALUE == 0) {
            return value;
        }
        return value - (value % ROUNDING_VALUE) + ROUNDING_VALUE;
    }

    private void allocateBitmap(int w, int h) {
        //Scale factor, allows downscaling the View size before blur.
        //Adjust it to compromise between the blur radius and performance.

        //The height of the animated View rarely equals to the height of the
        // underlying Views. Therefore, after scaling the size down, resulting
        // bitmap size is rounded to %ROUNDING_VALUE.
        // The exact value of the rounding is unimportant.
        final int nonRoundedH = downScaleSize(h);
        final int nonRoundedW = downScaleSize(w);

        final int scaledWidth = roundSize(nonRoundedW);
        final int scaledHeight = roundSize(nonRoundedH);

        // The final estimated rounding scale factor.
        //The views bitmap is aligned with the yet unrounded sized bitmap,
        // while real(rounded) bitmap is scaled to match that size with this scale factor.
        roundingHeightScaleFactor = (float) nonRoundedH / scaledHeight;
        // Example for a 1080×1920 view: width 135 → 192 and factor 0.703; height 240 → 256 and
        // factor 240/256 = 0.9375.
        roundingWidthScaleFactor = (float) nonRoundedW / scaledWidth;
        bitmapInitWidth = scaledWidth;
        bitmapInitHeight = scaledHeight;
        internalBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
    }

    private void initBitmap(int w, int h) {
        // With blurEnabled false, both updateBlur overloads return early, and setWillNotDraw(true)
        // marks the view as not drawing itself.
        if (isZeroSized(w, h)) {
            blurEnabled = false;
            setWillNotDraw(true);
            return;
        }
        blurEnabled = true;
        setWillNotDraw(false);
        allocateBitmap(w, h);
        // Canvas bound to the new bitmap; draw returns early when handed this canvas.
        internalCanvas = new Canvas(internalBitmap);
        initParameter();
    }

    private void initParameter(){
        getLocationOnScreen(blurViewLocation);
        marginSurfaceLeft = blurViewLocation[0];
        marginSurfaceTop = blurViewLocation[1] - surfaceMarginTop;
        Log.d(TAG, "initParameter: " + blurViewLocation[0] + " , " + blurViewLocation[1] + " , " + surfaceMarginTop);
    }

    public void updateBlur() {
        // Locks on the class object, so updates from all instances are serialized on one lock.
        synchronized (RoundBlurView.class) {
            Log.d(TAG, "updateBlur: blurEnabled = "+blurEnabled);
            if (!blurEnabled) {
                return;
            }
            // No invalidate here, so the re-blurred buffer shows only when the view next redraws.
            blurAndSave(null);
        }
    }

    public void updateBlur(Bitmap surfaceBitmap) {
        synchronized (RoundBlurView.class) {
            Log.d(TAG, "updateBlur: blurEnabled = "+blurEnabled);
            if (!blurEnabled) {
                return;
            }
            blurAndSave(surfaceBitmap);
            invalidate();
        }
    }

    private void blurAndSave(Bitmap videoSurfaceBitmap) {
        if(videoSurfaceBitmap == null) {
            // Feeds the current buffer back through blurUtils.
            internalBitmap = blurUtils.blur(internalBitmap, blurRadius);
        }else{
            // The cropped and scaled frame, or the whole frame when the crop check fails, is
            // blurred, and the result becomes the buffer that draw paints.
            internalBitmap = blurUtils.blur(formatSurfaceBitmap(videoSurfaceBitmap), blurRadius);
        }

    }

    private Bitmap formatSurfaceBitmap(Bitmap videoSurfaceBitmap){
        // Example: surfaceScale 0.2, a 500×500 view at screen (100, 300) and surfaceMarginTop 0
        // give crop (20, 60) of size 100×100; the bitmap is 64×64, so the matrix scales by 0.64
        // and yields 64×64.
        float marginLeft = marginSurfaceLeft * surfaceScale;
        float marginTop = marginSurfaceTop * surfaceScale;
        float width = measuredWidth * surfaceScale;
        float height = measuredHeight * surfaceScale;
        int cropLeft = (int) marginLeft;
        int cropTop = (int) marginTop;
        int cropWidth = (int) width;
        int cropHeight = (int) height;
        // 裁剪遮挡view之前的图片
        if(cropLeft >= 0 && cropTop >= 0 &&
                (cropWidth - cropLeft) <= videoSurfaceBitmap.getWidth() &&
                (cropHeight - cropTop) <= videoSurfaceBitmap.getHeight() &&
                (cropWidth + cropLeft) <= videoSurfaceBitmap.getWidth() &&
                (cropHeight + cropTop) <= videoSurfaceBitmap.getHeight()) {
            // Reached only when both offsets are non-negative and offset plus size fits inside the
            // frame in each direction; otherwise the uncropped frame is returned.
            float scaleWidth = ((float) bitmapInitWidth) / width;
            float scaleHeight = ((float) bitmapInitHeight) / height;
            // 取得想要缩放的matrix参数
            blurMatrix.reset();
            blurMatrix.preScale(scaleWidth, scaleHeight);
            // 得到新的图片
            Bitmap newbm = Bitmap.createBitmap(videoSurfaceBitmap, cropLeft, cropTop, cropWidth, cropHeight, blurMatrix, false);
            if (videoSurfaceBitmap != null && videoSurfaceBitmap.isRecycled()) {
                videoSurfaceBitmap.recycle();
            }
            return newbm;
        }else{
            return videoSurfaceBitmap;
        }
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public int getSurfaceMarginTop() {
        return surfaceMarginTop;
    }

    public void setSurfaceMarginTop(int surfaceMarginTop) {
        this.surfaceMarginTop = surfaceMarginTop;
        // Recomputes the offsets immediately rather than waiting for the next layout.
        initParameter();
    }

    public float getSurfaceScale() {
        return surfaceScale;
    }

    public void setSurfaceScale(float surfaceScale) {
        // Takes effect the next time updateBlur is given a frame.
        this.surfaceScale = surfaceScale;
    }
}
