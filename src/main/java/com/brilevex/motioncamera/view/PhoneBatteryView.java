/*
 * Draws a battery icon from a bitmap, with a rounded bar inside it whose length follows the charge
 * level and whose colour depends on the level and on charging state. onMeasure sizes the view to
 * the bitmap and keeps that size for onDraw. setCurentProgress updates the level and charging flag
 * and repaints only when the values passed change. While charging, onDraw ignores the level and
 * animates the bar by posting another redraw each frame.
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

//拍摄手机电池
public class PhoneBatteryView extends View {
    private Paint batteryPaint;

    private Bitmap bitmap;

    /**
     * Denominator for the bar length; the clamp in setCurentProgress uses 100 whatever this value
     * is.
     */
    private int MaxProgress = 100;
    private int CurentProgress = 50;
    private boolean isCharging;
    /**
     * Charging-animation step from 0 to 100, advanced once per frame.
     */
    private int justPrecent;
    private int chagecolorProgress = 20;
    /**
     * Values from the previous setCurentProgress call, used to skip repeated repaints.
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

    public void setCurentProgress(int curentProgress, int changeStatus) {
        // Status 2 sets charging and 3 clears it; any other status leaves the flag as it was.
        switch (changeStatus){
            case 2:
                isCharging = true;
                break;
            case 3:
                isCharging = false;
                break;
        }
        CurentProgress = curentProgress;
        if (curentProgress>100){
            CurentProgress = 100;
        }
        if (curentProgress<0){
            CurentProgress = 0;
        }
        // The unclamped input is compared, so 120 after 120 is skipped, while 120 after 100
        // repaints even though both draw as 100.
        if (preProgress == curentProgress && preStatus == changeStatus) return;
        preProgress = curentProgress;
        preStatus = changeStatus;
        postInvalidate();
    }

    public PhoneBatteryView(Context context) {
        super(context);
        initView();

    }

    public PhoneBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public PhoneBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public PhoneBatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        batteryPaint = new Paint();
        batteryPaint.setAntiAlias(true);
        batteryPaint.setStyle(Paint.Style.FILL);
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_electricity_b);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        postInvalidate();
    }

    private int width;
    private int height;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        batteryPaint.setColor(Color.WHITE);
        // This decodes the bitmap again if onMeasure has not yet set it.
        if (bitmap == null){
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_electricity_b);
        }
        canvas.drawBitmap(bitmap, 0f,0f, batteryPaint);
        if (isCharging) {
            batteryPaint.setColor(Color.parseColor("#0BAE40"));
        }else {
            // When not charging, a level below chagecolorProgress (20) gets the first colour,
            // below 50 the second, and otherwise the charging colour.
            if (CurentProgress < chagecolorProgress){
                batteryPaint.setColor(Color.parseColor("#F9453D"));
            }else if (CurentProgress < 50){
                batteryPaint.setColor(Color.parseColor("#F4C707"));
            }else {
                batteryPaint.setColor(Color.parseColor("#0BAE40"));
            }
        }

        // The bar starts at 1/22 of the width, fills up to 20/22 of it, and covers the middle half
        // of the height. With width 220, height 40 and level 50 of 100, the bar runs from 10 to
        // 110 across and from 10 to 30 down.
        float mleft = (width * 1f / 22f);
        float mtop = (height * 1f / 4f);
        float mright;
        float mbottom = (height * 3f / 4f);

        if (isCharging){
            batteryPaint.setColor(Color.parseColor("#0BAE40"));
            justPrecent++;
            // Wrapping after 100 restarts the fill, so the bar sweeps from empty to full again and
            // again.
            if (justPrecent > 100){
                justPrecent = 0;
            }
            mright = mleft + (width * 20f / 22f) * (justPrecent * 1f / 100f);
        }else {
            mright = mleft + (width * 20f / 22f) * ( (CurentProgress * 1f/ MaxProgress));
        }
        // height / 2 uses integer division before the radius is passed, so the bar ends are fully
        // rounded.
        canvas.drawRoundRect( mleft, mtop, mright,mbottom, height / 2, height / 2, batteryPaint);
        // Each charging frame posts the next one, which keeps the animation running until
        // isCharging is cleared.
        if (isCharging){
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored; the view always takes the bitmap's exact size.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_electricity_b);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }
}
