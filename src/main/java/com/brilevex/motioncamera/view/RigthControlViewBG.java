/*
 * Paints a translucent rectangle over the whole view but leaves a circular hole unpainted, so
 * whatever lies behind shows through the circle; the circle's position and size scale with the
 * view's width only.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

/**
 * 右侧控制区背景，中间挖出圆形区域
 */
public class RigthControlViewBG extends View {

    public RigthControlViewBG(Context context) {
        super(context);
    }

    public RigthControlViewBG(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RigthControlViewBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RigthControlViewBG(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The circle's center sits at 38/74 and 33/74 of the width, with a radius of 25.8/74 of the
     * width; for a 74 px wide view that is center (38, 33) and radius 25.8. Height plays no part.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //canvas装载path
        Path path = new Path();
        //把圆装载到path
        path.addCircle(getWidth()*38f/74, getWidth()*33f/74, getWidth()*25.8f/74, Path.Direction.CCW);
        //裁掉圆形区域
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        //透明背景
        canvas.drawColor(Color.TRANSPARENT);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setAntiAlias(true);// 设置画笔的锯齿效果
        p.setColor(Color.parseColor("#33202020"));
        // The clip set above excludes the circle, so this fill covers only the area outside it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), p);
    }
}
