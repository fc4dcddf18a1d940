/*
 * Draws the picture through two matrices: baseMatrix fits it centred in the view, and zoomMatrix
 * holds the user's zoom and pan in view pixels. The gesture callbacks change zoomMatrix and then
 * call update(). update() composes both into drawMatrix, shifts the result to keep the picture
 * placed and applies it. resetMatrix() clears the zoom and recomputes the fit when the drawable or
 * the view size changes. Touches reach the two detectors only once zoomEnabled is set.
 */
package com.brilevex.common.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted and centred. After enable() it zooms with a pinch or a
 * double tap (1x to 4x), pans while zoomed, and passes a single tap on as a click.
 */
public class PhotoView extends ImageView {
    /**
     * Upper bound of zoomMatrix's scale; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private boolean zoomEnabled;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes ImageView draw with whatever setImageMatrix sets.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The factor is clamped so that the resulting scale stays between 1 and 4; e.g. at
                // scale 3 a pinch factor of 1.5 becomes 4/3, giving 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                update();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only a tap that is not part of a double tap fires the view's click listener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: back to the fitted size when zoomed in, or 2x centred on
                // the tap point at 1x.
                if (getScale() > 1f) zoomMatrix.reset();
                else zoomMatrix.postScale(2f, 2f, e.getX(), e.getY());
                update();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distances are the old position minus the new one, so they are negated
                // to move the picture with the finger; update() then limits the pan.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                update();
                return true;
            }
        });
    }

    /**
     * Turns zooming and panning on.
     */
    public void enable() {
        zoomEnabled = true;
    }

    /**
     * zoomMatrix only ever gets equal x and y scales and translations, so its x scale is the zoom
     * factor.
     */
    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor may set a drawable before this class's fields are initialised.
        if (zoomMatrix != null) resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        zoomMatrix.reset();
        baseMatrix.reset();
        // Without a drawable of known size, or before the view has a width, baseMatrix stays the
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            // CENTER fits the whole picture into the view, keeping its aspect ratio, centred.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        update();
    }

    /**
     * Keeps the zoomed picture on screen: centred along a side shorter than the view, edges not
     * pulled inside the view along a longer one.
     */
    private void update() {
        Drawable d = getDrawable();
        drawMatrix.set(baseMatrix);
        // Zoom is applied after the fit, so gesture focus points in view pixels are used as they
        // are.
        drawMatrix.postConcat(zoomMatrix);
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = shift(rect.left, rect.right, getWidth());
            float dy = shift(rect.top, rect.bottom, getHeight());
            // The correction also goes into zoomMatrix, so the next gesture starts from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
        // While zoomed in, the parent is asked not to intercept the touches, so panning is not
        // taken over; at 1x or without zooming it may intercept again.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(zoomEnabled && getScale() > 1f);
    }

    private static float shift(float start, float end, int size) {
        // Examples with size 600: start 100, end 300 fits and gives (600 - 300 - 100) / 2 = 100,
        // centring it at 200..400. Start 50, end 1200 gives -50, putting the left edge at 0. Start
        // -800, end 400 gives 200, putting the right edge at 600.
        if (end - start <= size) return (size - end - start) / 2;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector is skipped, so the fingers' motion is
        // not also taken as a scroll.
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        // Claiming every event keeps the rest of the touch sequence coming to this view.
        return true;
    }
}
