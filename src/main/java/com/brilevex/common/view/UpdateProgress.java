/*
 * Draws a horizontal rounded progress bar. A faint translucent track spans the measured size, then
 * a fill whose width is currentProgress/maxProgress of that width is drawn over it. The fill
 * colour depends on calibration mode and whether progress is exactly 100. onMeasure stores the
 * size in fields that onDraw reads, so a measure pass must come first. Only setCurrentProgress
 * requests a redraw.
 */
package com.brilevex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class UpdateProgress extends View {

    private Context context;
    private Paint paint;
    private int maxProgress = 100;
    /**
     * Starts at 100, so the bar draws full and finished until a progress value arrives.
     */
    private int currentProgress = 100;

    private int viewWidth;
    private int viewHeight;
    private boolean isCalibration;
    private boolean isCalibrationSuceed;

    public UpdateProgress(Context context) {
        super(context);
        init(context);
    }

    public UpdateProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UpdateProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UpdateProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        // 设置抗锯齿
        paint.setAntiAlias(true);
    }

    /**
     * The value is used as given with no range check, and invalidate() schedules onDraw so the new
     * fill width appears.
     */
    public void setCurrentProgress(int progress) {
        currentProgress = progress;
        invalidate();
    }

    /**
     * Stores the flag without invalidating, so it shows only on the next redraw, for example the
     * one triggered by setCurrentProgress.
     */
    public void setCalibrationSuceed(boolean calibrationSuceed) {
        isCalibrationSuceed = calibrationSuceed;
    }

    public void setCalibration(boolean calibration) {
        isCalibration = calibration;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setColor(Color.parseColor("#33f5f5f5"));
        // Corner radius is one eighth of the height in integer division, so a height of 40 gives 5
        // px corners.
        canvas.drawRoundRect(0, 0, viewWidth, viewHeight, viewHeight/8, viewHeight/8, paint);
        if (isCalibration) {
            // Completion is tested against the literal 100, not against maxProgress.
            if (currentProgress == 100) {
                if (isCalibrationSuceed) {
                    paint.setColor(Color.parseColor("#0BAE40"));
                } else {
                    paint.setColor(Color.parseColor("#F6544D"));
                }
            } else {
                paint.setColor(Color.parseColor("#fff5f5f5"));
            }
        } else {
            if (currentProgress == 100) {
                paint.setColor(Color.parseColor("#0BAE40"));
            } else {
                paint.setColor(Color.parseColor("#fff5f5f5"));
            }
        }
        // Multiplying before dividing keeps integer precision, so width 300 at progress 37 gives
        // 300*37/100 = 111 px of fill.
        canvas.drawRoundRect(0, 0, viewWidth * currentProgress / maxProgress, viewHeight, viewHeight/8, viewHeight/8, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass result is replaced by the setMeasuredDimension call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);
        // Caching the sizes here lets onDraw use them without calling getWidth or getHeight.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int measureWidth(int widthMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // The padding sum matters only in the AT_MOST and UNSPECIFIED branches, because EXACTLY
        // overwrites it.
        int result = getPaddingLeft() + getPaddingRight(); // 配合padding
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                // 取padding加最小宽度与父布局给出的宽度中的较大者
                result = Math.max(result + getSuggestedMinimumWidth(), size);
                break;
            case MeasureSpec.UNSPECIFIED:
                // With no parent limit, the width is padding plus the suggested minimum, so
                // padding 8+8 with minimum 0 gives 16.
                result += getSuggestedMinimumWidth();
                break;
            default:
                break;
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // The same rules as measureWidth are applied to the vertical padding and minimum height.
        int result = getPaddingBottom() + getPaddingTop();
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.max(result + getSuggestedMinimumHeight(), size);
                break;
            case MeasureSpec.UNSPECIFIED:
                result += getSuggestedMinimumHeight();
                break;
            default:
                break;
        }
        return result;
    }
}
