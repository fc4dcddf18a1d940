/*
 * Draws three filled white dots in a vertical column, centred horizontally. onMeasure stores width
 * and height in fields, and onDraw derives the dot centres and radius from them, so drawing relies
 * on measurement having run first.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MenuThreePointView extends View {

    private Context context;
    private int width;
    private int height;

    private Paint paint;

    public MenuThreePointView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MenuThreePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MenuThreePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public MenuThreePointView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius and centres scale with height: for height 48 the radius is 4 and the dots sit at
        // y = 12, 24 and 36, spanning 8–16, 20–28 and 32–40 with 4 px gaps.
        int radius = height/12;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(width / 2, height * 1 / 4, radius, paint);
        canvas.drawCircle(width / 2, height * 2 / 4, radius, paint);
        canvas.drawCircle(width / 2, height * 3 / 4, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the spec size; otherwise padding plus suggested minimum is used, raised to the
     * spec size under AT_MOST, so the view grows to the space offered.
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

    /**
     * Follows the same rules as measureWidth on the vertical axis, starting from the top and
     * bottom padding.
     */
    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int value = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeight = getPaddingBottom() + getPaddingTop();
        if (mode != MeasureSpec.EXACTLY) {
            measureHeight += getSuggestedMinimumHeight();
            if (mode == MeasureSpec.AT_MOST)
                measureHeight = Math.max(measureHeight, value);
        } else {
            measureHeight = value;
        }

        return measureHeight;
    }
}
