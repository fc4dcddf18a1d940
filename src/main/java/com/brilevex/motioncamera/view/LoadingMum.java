/*
 * Draws a spinning loading indicator made of ten spokes around the centre of a square view, each
 * spoke shaded one step further along a colour gradient. onMeasure stores the measured width, and
 * every draw derives the pivot, radius, spoke length and stroke width from it. Each draw turns the
 * shared angle a little and schedules the next draw, so the indicator keeps rotating.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingMum extends View {

    private int lineLength;

    private float angle;

    private int width;

    private int color;

    private Paint paint;

    /**
     * Degrees between neighbouring spokes; 10 × 36 = 360, so the ten spokes drawn in drawLine fill
     * the circle evenly.
     */
    private int avgAngle = 36;

    private float radius;

    private PointF point1;

    private PointF point2;

    private float centerX;

    public LoadingMum(Context context) {
        super(context);
        init();
    }

    public LoadingMum(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingMum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingMum(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        point1 = new PointF();
        point2 = new PointF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
    }

    private void drawLine(Canvas canvas) {

        // The angle persists across frames and grows 3 degrees each time, e.g. 357 → 360 is kept,
        // then 363 wraps to 0.
        angle += 3;
        if (angle > 360 ) {
            angle = 0;
        }
        // Because onMeasure makes the view square, width/2 serves as both pivot coordinates.
        canvas.rotate(angle, width/2, width/2);

        centerX = width/2;
        radius = width/2;
        // All sizes scale with width: for width 320 the radius is 160, spokes run 90 px inward
        // from the rim to 70 px from the centre, and the integer stroke width is 320/18 = 17.
        lineLength = width*9/32;
        paint.setStrokeWidth(width/18);
        int startColor = Color.parseColor("#33ffffff");
        int endColor = Color.parseColor("#666666");
        for (int i = 0; i < 10; i++) {
            // Fractions run from 0.1 to 1.0, so the first spoke is a tenth of the way to endColor
            // and the last (i = 9) is exactly endColor.
            color = computeGradientColor(startColor, endColor, ((i+1)*1.0f / 10));
            paint.setColor(color);
            int j = avgAngle*i;
            point1.x = centerX + (float)Math.cos(j/180f*Math.PI)*(radius);
            point1.y = centerX + (float)Math.sin(j/180f*Math.PI)*(radius);
            point2.x = centerX + (float)Math.cos(j/180f*Math.PI)*(radius-lineLength);
            point2.y = centerX + (float)Math.sin(j/180f*Math.PI)*(radius-lineLength);
            canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint);
        }
        // Queues the next onDraw about 5 ms later; this self-scheduling is what keeps the
        // animation running.
        postInvalidateDelayed(5);
    }

    /**
     * Blends each ARGB channel linearly and rounds it, after clamping fraction to [0, 1]. Despite
     * the swapped local names, fraction 0 yields startColor and 1 yields endColor, e.g. channels
     * 40 and 100 at 0.5 give 70.
     */
    private int computeGradientColor(int startColor, int endColor, float fraction) {
        if (fraction < 0) {
            fraction = 0;
        }
        if (fraction > 1f) {
            fraction = 1f;
        }
        int start_a = Color.alpha(endColor);
        int start_r = Color.red(endColor);
        int start_g = Color.green(endColor);
        int start_b = Color.blue(endColor);
        int end_a = Color.alpha(startColor);
        int end_r = Color.red(startColor);
        int end_g = Color.green(startColor);
        int end_b = Color.blue(startColor);
        int offset_a = start_a - end_a;
        int offset_r = start_r - end_r;
        int offset_g = start_g - end_g;
        int offset_b = start_b - end_b;
        int currentColorA = Math.round(end_a + offset_a * fraction);
        int currentColorR = Math.round(end_r + offset_r * fraction);
        int currentColorG = Math.round(end_g + offset_g * fraction);
        int currentColorB = Math.round(end_b + offset_b * fraction);

        return Color.argb(currentColorA, currentColorR, currentColorG, currentColorB);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        // Both dimensions take the width, which keeps the view square.
        setMeasuredDimension(width, width);
    }

    /**
     * EXACTLY uses the spec size; otherwise the base is padding plus suggested minimum, and under
     * AT_MOST the larger of that and the spec size wins.
     */
    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int value = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidth = getPaddingLeft() + getPaddingRight();
        if (mode != MeasureSpec.EXACTLY) {
            measureWidth += getSuggestedMinimumWidth();
            if (mode == MeasureSpec.AT_MOST)
                measureWidth = Math.max(measureWidth, value);
        } else {
            measureWidth = value;
        }
        return measureWidth;
    }
}
