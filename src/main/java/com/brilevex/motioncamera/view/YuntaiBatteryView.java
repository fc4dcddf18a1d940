/*
 * Draws a battery icon bitmap with a coloured fill whose length follows the charge level, or
 * cycles from empty to full while charging. setCurentProgress and setDisconnectStaus set the level
 * and charging flag and request redraws through postInvalidate. onMeasure sizes the view to the
 * bitmap, so onDraw can scale every shape from its width and height.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brilevex.motioncamera.R;

public class YuntaiBatteryView extends View {
    private Paint batteryPaint;
    private int MaxProgress=100;
    private int CurentProgress=50;
    private Bitmap bitmap;
    private int width,height;
    /**
     * When not charging, a level below 20 uses one fill colour, 20 to 49 another, and 50 or more
     * the same colour used while charging.
     */
    private int chagecolorProgress=20;
    private boolean isCharging;
    /**
     * Animation step, from 0 to 100, for the charging fill, advanced once per frame.
     */
    private int justPrecent;
    /**
     * Last level and status passed in, compared on the next call to skip redraws when nothing
     * changed.
     */
    private int preProgress;
    private int preStatus;

    public int getMaxProgress() {
        return MaxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        MaxProgress = maxProgress;
    }

    public int getCurentProgress() {
        return CurentProgress;
    }

    public void setCurentProgress(int curentProgress,int status) {
        // 2: charging, 3: not charging; other values keep the previous state
        if (status== 2) {
            isCharging=true;
        }else if (status==3){
            isCharging=false;
        }
        // The level is clamped to 0..100 regardless of MaxProgress.
        this.CurentProgress = curentProgress;
        if (CurentProgress>100){
            CurentProgress=100;
        }
        if (CurentProgress<0){
            CurentProgress=0;
        }
        // The comparison uses the unclamped argument, and the state above is already updated even
        // when the redraw is skipped.
        if (preProgress==curentProgress&&preStatus==status){
            return;
        }
        this.preProgress=curentProgress;
        this.preStatus=status;

        postInvalidate();
    }

    public void setDisconnectStaus() {
        this.isCharging=false;
        // With -1 stored, the next setCurentProgress call with any other status differs from
        // preStatus and so redraws.
        this.preStatus=-1;
        postInvalidate();
    }


    public YuntaiBatteryView(Context context) {
        super(context);
        initView();
    }

    public YuntaiBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YuntaiBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public YuntaiBatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        batteryPaint = new Paint();
        batteryPaint.setAntiAlias(true);
        batteryPaint.setStyle(Paint.Style.FILL);
        batteryPaint.setColor(Color.GREEN);
        bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.icon_electricity_a);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Requests a redraw whenever the window gains or loses focus.
        postInvalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        batteryPaint.setColor(Color.WHITE);
        if(bitmap==null){
            bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.icon_electricity_a);
        }
        canvas.drawBitmap(bitmap,0,0,batteryPaint);
        if(isCharging){
            batteryPaint.setColor(Color.parseColor("#0BAE40"));
        }else{
            if (CurentProgress<chagecolorProgress){
                batteryPaint.setColor(Color.parseColor("#F9453D"));
            }else if (CurentProgress<50){
                batteryPaint.setColor(Color.parseColor("#F4C707"));
            }else{
                batteryPaint.setColor(Color.parseColor("#0BAE40"));
            }
        }
        canvas.drawRoundRect(width * 2.0f / 25,height * 2.0f / 14
                ,height * 7.0f / 25,height * 12.0f / 14,height* 2.0f / 14,height* 2.0f / 14,batteryPaint);
        float left=height * 5.0f / 25;
        float tp=height * 2.0f / 14;
        float right=0;
        if (isCharging){
            batteryPaint.setColor(Color.parseColor("#0BAE40"));
            // Each charging frame advances the fill by 1% and wraps after 100, so the bar grows
            // from empty to full and then starts again.
            justPrecent++;
            if (justPrecent>100){
                justPrecent=0;
            }
            right=left+width * 0.72f * (justPrecent*1.0f/100);
        }else{
            // When not charging, the fill is 72% of the width scaled by CurentProgress /
            // MaxProgress: with width 100 and level 50 of 100 it spans 36 px from left.
            right=left+width * 0.72f * (CurentProgress*1.0f/MaxProgress);
        }
        canvas.drawRect(left,tp
                ,right,height * 12.0f / 14, batteryPaint);
        // While charging, each frame schedules the next, so the animation runs until isCharging is
        // cleared.
        if(isCharging){
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view takes the icon's own pixel size whatever the parent offers, and the width and
        // height cached here scale every shape in onDraw.
        bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.icon_electricity_a);
        width=bitmap.getWidth();
        height=bitmap.getHeight();
        setMeasuredDimension( bitmap.getWidth(),bitmap.getHeight());
    }
}
