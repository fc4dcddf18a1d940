/*
 * A LinearLayout that shows a blurred, downscaled copy of whatever a root view draws beneath it,
 * clipped to a rounded rectangle with an optional tint. After setRootView supplies the root, init
 * allocates a small bitmap and sets its canvas matrix so that drawing the root into it captures
 * only the area under this view. A pre-draw listener redraws the root into that bitmap and blurs
 * it before frames, unless an animation flag is set, and onDraw stretches the bitmap back to full
 * size. Attach and detach create and release BlurUtils and add or remove the listener.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.brilevex.common.codeModel.preview.BlurUtils;
import com.brilevex.common.utils.Log;

public class BackGroundBlurView extends LinearLayout {
    private static final String TAG = "CircleImageView";
    /**
     * The bitmap is about 1/8 of the view size on each side and is scaled back up by 8 in onDraw.
     */
    private final float scaleFactor = 8f;
    public Context mContext;
    private View blurView;

    private final Paint mPaint;

    private int mRadius = 300;
    /**
     * Ratio of the downscaled size to its size rounded up to a multiple of 64, at most 1; it keeps
     * the padding in the bitmap from distorting the image.
     */
    private float roundingWidthScaleFactor = 1f;
    private float roundingHeightScaleFactor = 1f;
    private Drawable frameClearDrawable;
    private BlurUtils blurUtils;

    private Bitmap internalBitmap;
    private Canvas internalCanvas;
    private boolean blurEnabled;
    private int blurRadius;
    /**
     * Reused buffers for getLocationOnScreen so setting up the matrix allocates no arrays.
     */
    private final   int[] rootLocation = new int[2];
    private final   int[] blurViewLocation = new int[2];

    private static final   int TRANSPARENT = 0;
    private static final   int ROUNDING_VALUE = 64;
    private ViewGroup rootView;
    private int measuredHeight;
    private int measuredWidth;

    /**
     * While true, the pre-draw listener skips re-blurring and the last blurred frame stays on
     * screen.
     */
    private boolean AnimationDoing = false;


    private boolean needColor;
    private int overlayColor;
    private float mScale;


    public void setAnimationDoing(boolean animationDoing) {
        AnimationDoing = animationDoing;
    }

    public BackGroundBlurView(Context context) {
        super(context);
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mContext = context;
        initAttributeSet(null, 0);
    }

    public BackGroundBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mContext = context;
        initAttributeSet(attrs, 0);
    }

    public BackGroundBlurView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mContext = context;
        initAttributeSet(attrs, defStyle);
    }

    private void initAttributeSet(AttributeSet attrs, int defStyle) {
        // Attributes are ignored; the blur radius starts at 20 until setBlurRadius changes it.
        blurRadius = 20;
    }

    /**
     * The tint is drawn over the blurred image in onDraw; once set, needColor stays true.
     */
    public void setOverlayColor(int color) {
        mOverlayColor = color;
        needColor = true;
        invalidate();
    }

    private int mOverlayColor = TRANSPARENT;


    @Override
    protected void onDraw(Canvas canvas) {
        // rootView.draw also draws this view into internalCanvas; returning here keeps the view
        // from painting its own blurred bitmap into the capture.
        if (canvas == internalCanvas) {
            return;
        }
        canvas.save();

        Path clipPath = new Path();
        // The clip has 30 px rounded corners.
        clipPath.addRoundRect(0, 0, getWidth(), getHeight(), 30, 30, Path.Direction.CCW);
        canvas.clipPath(clipPath);
        // Maps the small bitmap back to view size: a 1000 px width downscales to 125, rounds to
        // 128, the factor is 125/128, and 8 × 0.9766 ≈ 7.81 stretches 128 back to 1000.
        canvas.scale(scaleFactor * roundingWidthScaleFactor,
                scaleFactor * roundingHeightScaleFactor);
        canvas.drawBitmap(internalBitmap, 0, 0, mPaint);
        if (needColor){
            canvas.drawColor(mOverlayColor);
        }
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measuredWidth  = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Each size change reallocates the bitmap and resets the canvas matrix for the new size.
        init(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // BlurUtils is released on detach and created again on the next attach.
        if (blurUtils != null) {
            blurUtils.onDestroy();
            blurUtils = null;
        }
        //mute the blur update process faster
        setBlurAutoUpdateInternal(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (blurUtils == null) {
            blurUtils = new BlurUtils(mContext);
        }
        // Only a hardware-accelerated window re-registers the blur listener on attach; otherwise
        // an error is logged.
        if (!isHardwareAccelerated()) {
            Log.e(TAG, "BlurView can't be used in not hardware-accelerated window!");
        } else {
            // Resume the process if it is paused before
            blurView.post(new Runnable() {
                @Override
                public void run() {
                    setBlurAutoUpdateInternal(true);
                }
            });

        }
    }

    private final ViewTreeObserver.OnPreDrawListener drawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            if (!AnimationDoing){
                updateBlur();
            }
            // Returning true lets the frame continue drawing.
            return true;
        }
    };

    private boolean isZeroSized(int width, int height) {
        // True when either side downscales to 0, which happens for a side of 0 px, e.g. before
        // layout.
        return downScaleSize(height) == 0 || downScaleSize(width) == 0;
    }

    private int downScaleSize(float value) {
        return (int) Math.ceil(value / scaleFactor);
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setFrameClearDrawable(Drawable frameClearDrawable) {
        this.frameClearDrawable = frameClearDrawable;
    }

    /**
     * Records the root whose drawing is captured; if this view has no size yet, bitmap creation
     * waits for the next global layout.
     */
    public void setRootView(ViewGroup vg){
        measuredWidth  = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        blurView = this;
        rootView = vg;
        if (isZeroSized(measuredWidth, measuredHeight)) {
            deferBitmapCreation();
        } else {
            init(measuredWidth, measuredHeight);
        }
    }

    private void deferBitmapCreation(){
        // One-shot listener: it removes itself on the first layout pass, then initialises with the
        // measured size.
        blurView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    blurView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    legacyRemoveOnGlobalLayoutListener();
                }
                int measuredWidth  = blurView.getMeasuredWidth();
                int measuredHeight = blurView.getMeasuredHeight();
                init(measuredWidth, measuredHeight);
            }

            // To safely remove to OnGlobalLayoutListener we need to use different strategies depending on Android version
            void legacyRemoveOnGlobalLayoutListener() {
                // 16 = Build.VERSION_CODES.JELLY_BEAN
                //noinspection deprecation
                blurView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    void init(int width, int height) {
        // A zero size turns off drawing and the blur listener instead of allocating an empty
        // bitmap.
        if (isZeroSized(width, height)) {
            blurEnabled = false;
            blurView.setWillNotDraw(true);
            setBlurAutoUpdateInternal(false);
            return;
        }
        blurEnabled = true;
        blurView.setWillNotDraw(false);
        allocateBitmap(width, height);
        // A new canvas is created for each new bitmap, so the matrix below starts from identity.
        internalCanvas = new Canvas(internalBitmap);
        setBlurAutoUpdateInternal(true);
        setupInternalCanvasMatrix();
    }

    void setBlurAutoUpdateInternal(final boolean enabled){

        // Removing first means repeated enabling never registers the listener twice.
        blurView.getViewTreeObserver().removeOnPreDrawListener(drawListener);
        if (enabled) {
            blurView.getViewTreeObserver().addOnPreDrawListener(drawListener);
        }
    }

    private void allocateBitmap(int width, int height) {
        final int scaledWidth = downScaleSize(width);
        final int scaledHeight = downScaleSize(height);
        final int roundedScaledWidth = roundSize(scaledWidth);
        final int roundedScaledHeight = roundSize(scaledHeight);

        // Example: a 500 px height downscales to 63 and rounds to 64, giving a factor of 63/64.
        roundingHeightScaleFactor = (float) scaledHeight / roundedScaledHeight;
        roundingWidthScaleFactor = (float) scaledWidth /  roundedScaledWidth;
        internalBitmap = Bitmap.createBitmap(roundedScaledWidth,
                roundedScaledHeight,
                Bitmap.Config.ARGB_8888);
    }

    private int roundSize(int value) {
        if (value % ROUNDING_VALUE == 0) {
            return value;
        }
        // Rounds up to the next multiple of 64: 125 becomes 128, while 64 stays 64.
        return (value / ROUNDING_VALUE + 1) * ROUNDING_VALUE;
    }

    private void setupInternalCanvasMatrix(){
        rootView.getLocationOnScreen(rootLocation);
        blurView.getLocationOnScreen(blurViewLocation);

        // Offset of this view inside the root, from the two screen positions.
        int left = blurViewLocation[0] - rootLocation[0];
        int top  = blurViewLocation[1] - rootLocation[1];

        float scaleFactorH = scaleFactor * roundingHeightScaleFactor;
        float scaleFactorW = scaleFactor * roundingWidthScaleFactor;

        // The scale applies before the translation, so the root point at this view's corner lands
        // at the bitmap origin: with left 80 and factor 8, x 80 scales to 10 and dx -10 moves it
        // to 0.
        float dx = -left / scaleFactorW;
        float dy = -top  / scaleFactorH;
        internalCanvas.translate(dx, dy);
        internalCanvas.scale(1/scaleFactorW, 1/scaleFactorH);
    }

    void updateBlur(){
        if (!blurEnabled) {
            return;
        }
        // Clears the previous frame, either to transparent or by drawing the supplied drawable
        // over it.
        if (frameClearDrawable == null) {
            internalBitmap.eraseColor(TRANSPARENT);
        } else {
            frameClearDrawable.draw(internalCanvas);
        }
        try {
            // An exception while drawing the root is printed and the blur still runs on whatever
            // was drawn.
            rootView.draw(internalCanvas);
        }catch (Exception e){
            e.printStackTrace();
        }

        blurAndSave();
    }

    private void blurAndSave() {
        // The bitmap returned by blur replaces internalBitmap, and onDraw draws that bitmap.
        internalBitmap = blurUtils.blur(internalBitmap, blurRadius);

    }
}
