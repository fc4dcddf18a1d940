/*
 * Draws three dim dots in a row and highlights one at a time with a larger dot, stepping left,
 * middle, right, then an empty frame, as a looping indicator. Each onDraw paints the frame for
 * paintcount, advances it and schedules the next redraw 250 ms later. Dot positions and sizes come
 * from the width and height found in onMeasure.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brilevex.motioncamera.R;

public class JumPoint extends View {
    private String TAG = "SquareProgress";
    private int width;
    private int height;
    private Paint thumbPaint;

    private int whitepointcolor=Color.WHITE;

    public JumPoint(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public JumPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public JumPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public JumPoint(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView(){
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Animation step in the range 0 to 3: 0 draws no highlight, and 1 to 3 highlight the left,
     * middle and right dot.
     */
    private int paintcount = 0;
    private Context context;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radii use integer division: with height 20 and width 100 the dots sit at x = 12, 50 and
        // 88 with radius 6, and the highlight radius is 8. The 2 px inset keeps the outer
        // highlights inside the view.
        thumbPaint.setColor(context.getResources().getColor(R.color.white_50));
        canvas.drawCircle(height/2+2,height/2,height/3,thumbPaint);
        canvas.drawCircle(width/2,height/2,height/3,thumbPaint);
        canvas.drawCircle(width-height/2-2,height/2,height/3,thumbPaint);
        thumbPaint.setColor(whitepointcolor);
        if(paintcount ==0){

        }else if(paintcount ==1){
            canvas.drawCircle(height/2+2,height/2,height/2-2,thumbPaint);
        }else if(paintcount ==2){
            canvas.drawCircle(width/2,height/2,height/2-2,thumbPaint);
        }else if(paintcount ==3){
            canvas.drawCircle(width-height/2-2,height/2,height/2-2,thumbPaint);
        }
        // Advancing after drawing makes the first frame empty. Four frames at 250 ms give a
        // one-second cycle.
        paintcount++;
        if(paintcount >3){
            paintcount =0;
        }
        postInvalidateDelayed(250);
        super.onDraw(canvas);
    }

    /**
     * Determine the width of the View according to the MeasureSpec passed by onMeasure
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = getPaddingLeft() + getPaddingRight();
        // EXACTLY takes the offered size. Otherwise padding plus the suggested minimum is used,
        // raised to the offered size under AT_MOST, so AT_MOST 300 with no padding or minimum
        // gives 300.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = padding + getSuggestedMinimumWidth();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.max(result, size);
            }
        }
        return result;
    }

    /**
     * Determine the height of the View according to the MeasureSpec passed by onMeasure
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = getPaddingBottom() + getPaddingTop();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = padding + getSuggestedMinimumHeight();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.max(result, size);
            }
        }
        return result;
    }
}
