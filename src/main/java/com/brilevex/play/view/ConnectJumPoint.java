/*
 * Draws a row of six dots and highlights one at a time, stepping the highlight to the right
 * roughly every 200 ms as a waiting indicator. onMeasure stores the measured width and height in
 * fields, and onDraw uses those fields for every circle position and radius. Each frame that
 * advances the highlight ends by posting another invalidate 200 ms later, so the animation keeps
 * itself going. The attach, focus and visibility callbacks post an invalidate to start or resume
 * that loop.
 */
package com.brilevex.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConnectJumPoint extends View {

    private Paint thumbPaint;
    private int width, height;
    /**
     * Index 0 to 5 of the highlighted dot. It is incremented before drawing, so the first drawn
     * frame highlights index 1, and it wraps from 5 back to 0.
     */
    private int selectPosition;
    /**
     * lastDrawTime is the wall-clock time of the last frame that advanced the highlight. interval
     * is scratch space for the time since then and is recomputed at the start of every onDraw.
     */
    private long interval, lastDrawTime;


    public ConnectJumPoint(Context context) {
        super(context);
        initView();
    }

    public ConnectJumPoint(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ConnectJumPoint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ConnectJumPoint(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept so that onDraw can place the dots from the values the helpers below resolved.
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each of these lifecycle hooks only posts a redraw, which starts or resumes the
        // self-scheduling loop in onDraw.
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postInvalidate();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Throttle: if onDraw is called 150 ms after the last advancing frame, interval is 150, a
        // redraw is posted for 50 ms later, and this pass returns without drawing any dots.
        interval = System.currentTimeMillis() - lastDrawTime;
        if (interval < 200) {
            postInvalidateDelayed(200 - interval);
            return;
        }
        selectPosition++;
        if (selectPosition > 5) {
            selectPosition = 0;
        }
        // All six dots are drawn in the base colour first. Centres sit at odd twelfths of the
        // width, so for width 240 they fall at x = 20, 60, 100, 140, 180 and 220, each with radius
        // height * 5 / 14 (10 px when height is 28). Integer division rounds each value down.
        thumbPaint.setColor(Color.parseColor("#7B7B81"));
        canvas.drawCircle(width * 1 / 12, height / 2, height * 5 / 14, thumbPaint);
        canvas.drawCircle(width * 3 / 12, height / 2, height * 5 / 14, thumbPaint);
        canvas.drawCircle(width * 5 / 12, height / 2, height * 5 / 14, thumbPaint);
        canvas.drawCircle(width * 7 / 12, height / 2, height * 5 / 14, thumbPaint);
        canvas.drawCircle(width * 9 / 12, height / 2, height * 5 / 14, thumbPaint);
        canvas.drawCircle(width * 11 / 12, height / 2, height * 5 / 14, thumbPaint);
        // The selected dot is drawn again on top in the highlight colour with radius height / 2
        // (14 px for height 28), so it looks larger and spans the full height.
        thumbPaint.setColor(Color.parseColor("#F6544D"));
        switch (selectPosition) {
            case 0:
                canvas.drawCircle(width * 1 / 12, height / 2, height / 2, thumbPaint);
                break;
            case 1:
                canvas.drawCircle(width * 3 / 12, height / 2, height / 2, thumbPaint);
                break;
            case 2:
                canvas.drawCircle(width * 5 / 12, height / 2, height / 2, thumbPaint);
                break;
            case 3:
                canvas.drawCircle(width * 7 / 12, height / 2, height / 2, thumbPaint);
                break;
            case 4:
                canvas.drawCircle(width * 9 / 12, height / 2, height / 2, thumbPaint);
                break;
            case 5:
                canvas.drawCircle(width * 11 / 12, height / 2, height / 2, thumbPaint);
                break;
            default:
                break;
        }
        // The time is recorded after drawing and the next frame is posted 200 ms ahead, which
        // keeps the loop running.
        lastDrawTime = System.currentTimeMillis();
        postInvalidateDelayed(200);


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Resolves the width from the parent's spec. EXACTLY takes the given size. AT_MOST takes the
     * larger of padding plus suggested minimum and the given size, so padding 20, minimum 0 and a
     * limit of 300 give 300. Any other mode takes padding plus suggested minimum.
     */
    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec); //得到模式
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec); //得到尺寸
        int width = getPaddingLeft() + getPaddingRight();
        switch (widthMode) {
            /**
             * mode 共有三种情况，取值分别为MeasureSpec.EXACTLY，MeasureSpec.AT_MOST，MeasureSpec.UNSPECIFIED。
             *
             *
             * MeasureSpec.EXACTLY是精确尺寸，
             * 当我们将控件的layout_width或layout_height指定为具体数值时如andorid：layout_width="50dip"，
             * 或者为FILL_PARENT时，都是控件大小已经确定的情况，都是精确尺寸。
             *
             *
             * MeasureSpec.AT_MOST是最大尺寸，
             * 当控件的layout_width或layout_height指定为WRAP_CONTENT时，控件大小一般随着控件的子空间或内容进行变化，
             * 此时控件尺寸只要不超过父控件允许的最大尺寸即可。因此，此时的mode是AT_MOST，size给出了父控件允许的最大尺寸。
             *
             *
             * MeasureSpec.UNSPECIFIED是未指定尺寸，这种情况不多，一般都是父控件是AdapterView，通过measure方法传入的模式
             *
             *
             */
            case MeasureSpec.EXACTLY: //match_parent , 精确值
                result = widthSize;
                break;
            case MeasureSpec.AT_MOST: //wrap_content
                result = width + getSuggestedMinimumWidth();
                result = Math.max(result, widthSize);
                break;
            default:
                result = width + getSuggestedMinimumWidth();
                break;
        }
        return result;
    }


    /**
     * 测量控件高度
     */
    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec); //得到模式
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec); //得到尺寸
        // Same rules as measureWidth, using top and bottom padding and the suggested minimum
        // height.
        int height = getPaddingBottom() + getPaddingTop();
        switch (heightMode) {
            case MeasureSpec.EXACTLY: //match_parent , 精确值
                result = heightSize;
                break;
            case MeasureSpec.AT_MOST: //wrap_content
                result = height + getSuggestedMinimumHeight();
                result = Math.max(result, heightSize);
                break;
            default:
                result = height + getSuggestedMinimumHeight();
                break;
        }
        return result;
    }

}
