/*
 * A horizontal seek bar: touching maps the finger's x to a progress value between minProgress and
 * maxProgress, and while the finger is down a gradient bar fills from the left edge up to that
 * value. On release or cancel the fill is hidden, while a row of 50 tick marks shaded from green
 * toward white is always drawn. Moves report the value through OnseekBarChageListenr, and a press
 * sets the value without reporting it. setCurrentProgress sets the value from code and redraws
 * through postInvalidate.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HorizontalTouchChageView extends  View{

    /**
     * Number of tick marks drawn across the width.
     */
    int scaleCount = 50;
    private int maxProgress = 100;
    private int minProgress = 0;
    private int currentProgress;

    private int width;
    private int height;
    /**
     * Set on release or cancel; while true onDraw skips the progress fill.
     */
    private boolean up;
    private OnseekBarChageListenr chageListenr;

    public HorizontalTouchChageView(Context context) {
        super(context);
    }

    public HorizontalTouchChageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalTouchChageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalTouchChageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    private int measureWidth(int measureSpec) {
        int result = 0;
        int specSize;
        int specModel = MeasureSpec.getMode(measureSpec);
        specSize = MeasureSpec.getSize(measureSpec);
        result = getPaddingLeft() + getPaddingRight();
        if (specModel == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result += getSuggestedMinimumWidth();
            if (specModel == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specSize;
        int specModel = MeasureSpec.getMode(measureSpec);
        specSize = MeasureSpec.getSize(measureSpec);
        result = getPaddingBottom() + getPaddingTop();
        if (specModel == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result += getSuggestedMinimumHeight();
            if (specModel == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        }
        return result;
    }


    /**
     * Linear blend of two colours channel by channel, with percent clamped to 0..1; e.g. opaque
     * green to white at 0.5 gives red and blue of round(127.5) = 128, green 255 and alpha 255.
     */
    private int computeGradientColor(int c1, int c2, float percent) {
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 1) {
            percent = 1;
        }
        int deltaAlpha = Color.alpha(c2) - Color.alpha(c1);
        int deltaRed = Color.red(c2) - Color.red(c1);
        int deltaGreen = Color.green(c2) - Color.green(c1);
        int deltaBlue = Color.blue(c2) - Color.blue(c1);

        int finalA = Math.round(Color.alpha(c1) + (deltaAlpha * percent));
        int finalR = Math.round(Color.red(c1) + (deltaRed * percent));
        int finalG = Math.round(Color.green(c1) + (deltaGreen * percent));
        int finalB = Math.round(Color.blue(c1) + (deltaBlue * percent));

        return Color.argb(finalA, finalR, finalG, finalB);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);

        if (!up) {
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            // The fill width is the value's share of the range, e.g. width 400, range 0 to 100 and
            // progress 25 gives 100 px.
            rect.right = (int) (width * (1.0f * (currentProgress - minProgress) / (maxProgress - minProgress)));
            rect.bottom = height;
            progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The gradient spans the full width, so the fill's right end takes the colour for its
            // position instead of stretching green-to-red over the fill alone.
            progressPaint.setShader(new LinearGradient(0, height, width, height, Color.GREEN, Color.RED, Shader.TileMode.MIRROR));
            canvas.drawRect(rect, progressPaint);
        }


        Paint scalePaint = new Paint();
        scalePaint.setAntiAlias(true);
        scalePaint.setDither(true);
        scalePaint.setStyle(Paint.Style.STROKE);
        // Ticks are width/50 apart starting at x 0, so the last of the 50 sits at 49/50 of the
        // width and none at the right edge; each covers the middle seventh of the height.
        float scaleLeng = (width * 1.0f) / scaleCount;

        for (int i = 0; i < scaleCount; i++) {
            // Tick colours only get 49/50 of the way to white.
            int color = computeGradientColor(Color.GREEN, Color.WHITE, (i * 1.0f) / scaleCount);
            scalePaint.setColor(color);
            canvas.drawLine(i * scaleLeng, height * (6f / 14), i * scaleLeng, height * (8f / 14), scalePaint);
        }

    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Changing the range does not request a redraw; the new range shows on the next draw or touch.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // x maps linearly into the range, truncated to int, then clamps when x is outside
                // the view: width 400, range 0 to 100, x 100 gives 25, and x -10 gives -2 before
                // the clamp sets it to 0.
                currentProgress = (int) (event.getX() * (maxProgress - minProgress) / width) + minProgress;
                if (event.getX() < 0) {
                    currentProgress = minProgress;
                }
                if (event.getX() > width) {
                    currentProgress = maxProgress;
                }
                up = false;
                postInvalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                up = false;
                currentProgress = (int) (event.getX() * (maxProgress - minProgress) / width) + minProgress;
                if (event.getX() < 0) {
                    currentProgress = minProgress;
                }
                if (event.getX() > width) {
                    currentProgress = maxProgress;
                }
                // Only moves notify the listener, so a tap with no move changes the value
                // silently.
                if (chageListenr != null) {
                    chageListenr.seekbarValue(currentProgress);
                }
                postInvalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                up = true;
                postInvalidate();
                break;

        }
        // Always consumes the event so the whole gesture keeps arriving here.
        return true;
    }

    public void setChageListenr(OnseekBarChageListenr chageListenr) {
        this.chageListenr = chageListenr;
    }

    public interface OnseekBarChageListenr {
        void seekbarValue(int value);
    }


}
