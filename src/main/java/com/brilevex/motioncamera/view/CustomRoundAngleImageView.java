/*
 * Clips an ImageView to a rounded rectangle with corners of radius 12 in canvas pixels. The size
 * is cached in onLayout and used in onDraw, and views too small for the corners draw unclipped.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomRoundAngleImageView extends ImageView {
    private float width, height;

    public CustomRoundAngleImageView(Context context) {
        super(context);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100 by 50 view, the path runs from (12,0) to (88,0) and curves to (100,12), then
        // continues the same way around the other three corners.
        if (width >= 12 && height > 12) {
            Path path = new Path();
            //四个圆角的半径依次为12,12,12,12
            path.moveTo(12, 0);
            //        画上边框和右上圆角
            path.lineTo(width - 12, 0);
            // The control point sits on the corner itself, so each quadTo bends the edge into a
            // curve that stands in for a quarter circle.
            path.quadTo(width, 0, width, 12);
//        画右边框和右下圆角
            path.lineTo(width, height - 12);
            path.quadTo(width, height, width - 12, height);
//        画下边框和左下圆角
            path.lineTo(12, height);
            path.quadTo(0, height, 0, height - 12);
//        画左边框和左上圆角
            path.lineTo(0, 12);
            path.quadTo(0, 0, 12, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
