/*
 * Draws an animated radar: two crosshair lines, four concentric circles and a gradient bitmap that
 * turns 2 degrees on each frame around the center. onMeasure caches width and height, and onDraw
 * takes all of its geometry from them. onDraw ends with postInvalidate, so once drawn it keeps
 * redrawing itself. The attach, visibility and focus callbacks post a redraw to start or resume
 * that loop, and setLittle chooses which bitmap is drawn and where.
 */
package com.brilevex.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brilevex.common.R;

public class DiffuseView extends View {

    private int width;

    private int height;

    /**
     * Sweep rotation in degrees, advanced only inside onDraw.
     */
    private int angle;

    private Paint mPaint;

    private Paint mBitmapPaint;

    private Bitmap searchGradientBitmap;
    private Bitmap searchGradientBitmapLittle;

    private boolean isLittle;

    public DiffuseView(Context context) {
        this(context, null);
        init();
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        init();
    }

    public DiffuseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(Color.parseColor("#66F6544D"));

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setStyle(Paint.Style.STROKE);
        mBitmapPaint.setStrokeWidth(1.5f);

        // Both bitmaps are decoded up front so onDraw only has to pick one; onDraw skips a bitmap
        // that failed to decode.
        searchGradientBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.search_gradient);
        searchGradientBitmapLittle = BitmapFactory.decodeResource(getResources(), R.mipmap.search_gradient_s);

    }

    public void setLittle(boolean isLittle) {
        this.isLittle = isLittle;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postInvalidate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        postInvalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawLine(width / 2, 0, width / 2, height, mPaint);  //垂直线
        canvas.drawLine(0, height / 2, width, height / 2, mPaint);  //水平线

        // A radius of width/2 - 1 keeps the 1-pixel stroke inside the view's edge.
        canvas.drawCircle(width / 2, height / 2, width / 2 - 1, mPaint);  //最外层的圆
        // Radii are fractions of 312 times the width, so a 312-pixel-wide view gets radii 10, 52
        // and 108, and a 624-pixel one gets 20, 104 and 216. Every radius follows the width, while
        // the center uses height/2.
        canvas.drawCircle(width / 2, height / 2, width * (10f / 312), mPaint);      //最内圆
        canvas.drawCircle(width / 2, height / 2, width * (52f / 312), mPaint);     //第二个内圈
        canvas.drawCircle(width / 2, height / 2, width * (108f / 312), mPaint);   //第三个内圈

        // The angle runs 0, 2, …, 360, then 362 resets to 0. The speed follows the frame rate: 60
        // redraws a second gives 120 degrees a second, or one turn in about 3 seconds.
        angle += 2;
        if (angle > 360) {
            angle = 0;
        }
        // save and restore confine the rotation to the bitmap, so the next frame's lines and
        // circles start unrotated.
        canvas.save();
        canvas.rotate(angle, width / 2, height / 2);
        if (isLittle) {
            if (searchGradientBitmapLittle != null) {
                // Before rotation, the small bitmap starts at the left edge with its bottom on the
                // horizontal line. The large one below has its top-left corner at the center.
                canvas.drawBitmap(searchGradientBitmapLittle, 0, height / 2 - searchGradientBitmapLittle.getHeight(), mBitmapPaint);
            }
        } else {
            if (searchGradientBitmap != null) {
                canvas.drawBitmap(searchGradientBitmap, width / 2, height / 2, mBitmapPaint);
            }
        }

        canvas.restore();
        // Requesting a redraw here is what keeps the sweep moving.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These values replace the size set by super.onMeasure and are the ones onDraw reads.
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
        int paddingWidth = this.getPaddingLeft() + this.getPaddingRight();
        switch (widthMode) {
            /*
             * mode=EXACTLY时，一般是设置了明确的值或者为MATCH_PARENT
			 */
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
            /*
             * mode=AT_MOST时，一般是设置为WARP_CONTENT
			 */
            case MeasureSpec.AT_MOST:
                // Taking the larger of the minimum and the offered size makes wrap_content fill
                // the available space. For example, padding 20, minimum 0 and 500 offered gives
                // 500.
                result = paddingWidth + this.getSuggestedMinimumWidth();
                result = Math.max(result, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                // With no minimum width or background, this is only the padding, so the circles
                // may be tiny or absent.
                result = paddingWidth + this.getSuggestedMinimumWidth();
                break;
        }
        return result;
    }

    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;
        int hightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
        int paddingHeight = this.getPaddingBottom() + this.getPaddingTop();
        switch (hightMode) {
            case MeasureSpec.EXACTLY:
                result = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                result = paddingHeight + this.getSuggestedMinimumHeight();
                result = Math.max(result, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = paddingHeight + this.getSuggestedMinimumHeight();
                break;
        }
        return result;
    }

}
