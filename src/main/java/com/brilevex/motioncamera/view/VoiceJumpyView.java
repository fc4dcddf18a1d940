/*
 * Draws a single filled bar from the left edge whose width shows where currentVoice lies between
 * MinVoice and MaxVoice, across the full measured height. Each setter stores its value and
 * requests a redraw, and onMeasure caches the width and height that onDraw scales by.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoiceJumpyView extends View {
    /**
     * With these defaults the range is 40..100 and the bar starts full.
     */
    private double MaxVoice = 100.0;
    private double MinVoice = 40.0;
    private double currentVoice = 100.0;

    private int width, height;
    private Context context;

    private Paint paint;

    public VoiceJumpyView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VoiceJumpyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VoiceJumpyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public VoiceJumpyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#7ED321"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * 设置最大音量分贝
     */
    public void setMaxVoice(double v) {
        this.MaxVoice = v;
        invalidate();
    }

    /**
     * 设置最小音量分贝
     */
    public void setMinVoice(double v) {
        this.MinVoice = v;
        invalidate();
    }

    /**
     * 设置当前音量分贝
     */
    public void setCurrentVoice(double v) {
        // No clamping is applied, so a value outside MinVoice..MaxVoice gives a bar that runs past
        // the right edge or ends left of the origin.
        this.currentVoice = v;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An equal minimum and maximum would divide by zero, so the bar is drawn with zero width
        // instead.
        if (MaxVoice - MinVoice == 0) {
            canvas.drawRect(0, 0, 0, height, paint);
        } else {
            // Width is linear in currentVoice: with width 300, MinVoice 40 and MaxVoice 100, a
            // value of 70 gives 30 * 300 / 60 = 150 px.
            canvas.drawRect(0, 0, (float) ((currentVoice - MinVoice) * width * 1.0 / (MaxVoice - MinVoice)), height, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw reads width and height, so the bar follows the size chosen here.
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);

    }

    private int measureWidth(int widthMeasureSpec) {
        int result;
        //获取布局模式
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        //获取宽度的尺寸
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int padding = getPaddingLeft() + getPaddingRight();
        // Under AT_MOST the view takes the whole offered width; UNSPECIFIED falls back to padding
        // plus the suggested minimum.
        if (specMode != MeasureSpec.EXACTLY) {
            result = padding + getSuggestedMinimumWidth();
            //如果是AT_MOST模式 获取一个适合所有子控件尺寸的值 一般是父ViewGroup的大小
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        } else {
            //如果是EXACTLY模式 获取测量大小
            result = specSize;
        }
        return result;
    }

    /*
    测量高度
     */
    private int measureHeight(int heightMeasureSpec) {
        int result;
        //获取布局模式
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        //获取高度的尺寸
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int padding = getPaddingBottom() + getPaddingTop();
        if (specMode != MeasureSpec.EXACTLY) {
            //如果是AT_MOST模式 获取一个适合所有子控件尺寸的值 一般是父ViewGroup的大小
            result = padding + getSuggestedMinimumHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        } else {
            //如果是EXACTLY模式 获取测量大小
            result = specSize;
        }
        return result;
    }
}
