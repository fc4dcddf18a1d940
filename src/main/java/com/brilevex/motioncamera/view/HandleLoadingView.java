/*
 * Draws a looping loading animation of three white dots that turn around the centre while
 * shrinking and growing. onDraw advances the angle and schedules the next frame 10 ms later, so
 * the animation keeps going for as long as the view keeps being drawn. onMeasure makes the view
 * square, taking its side from the width spec.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HandleLoadingView extends View {

    private Paint thumbPaint;
    private int angle = 0;
    private int width;
    private boolean zoom;

    public HandleLoadingView(Context context) {
        super(context);
        initView();
    }

    public HandleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HandleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public HandleLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        thumbPaint.setColor(Color.parseColor("#ffffff"));
        thumbPaint.setStyle(Paint.Style.FILL);
        // The angle grows 5 degrees per frame and goes back to 0 once it passes 360, so one full
        // cycle takes 73 frames.
        angle = angle + 5;
        if (angle > 360) {
            angle = 0;
            zoom = !zoom;

        }
        // Scale falls from 1 to 0.5 over the first half turn and climbs back toward 1 over the
        // second: angle 90 gives 0.25, turned into 0.75, while angle 270 gives 0.75 as it is.
        float pec = angle / (360 * 1.0f);
        if (pec < 0.5f) {
            pec = 1 - pec;
        }
        // Scaling and rotation both pivot on the centre, so the dots turn and pulse in place.
        canvas.scale(pec, pec, width / 2, width / 2);
        canvas.rotate(angle, width / 2, width / 2);
        // Dots of radius width/6 sit one quarter and three quarters across near the top and at the
        // middle lower down, all computed in integer pixels.
        canvas.drawCircle(width * 3 / 12, width * 3 / 12, width / 6, thumbPaint);
        canvas.drawCircle(width * 9 / 12, width * 3 / 12, width / 6, thumbPaint);
        canvas.drawCircle(width / 2, width * 33 / 48, width / 6, thumbPaint);
        postInvalidateDelayed(10);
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


}
