/*
 * Shows an image clipped to a rounded rectangle with 14 dp corner radii. onLayout caches the view
 * size, and onDraw clips the canvas to a rounded rectangle of that size before letting ImageView
 * draw, so the drawable is cut to the rounded shape.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brilevex.motioncamera.utils.UtilFunction;

public class GlideRoundAngleImageView extends ImageView {

    private Context context;

    private float width;
    private float height;

    public GlideRoundAngleImageView(Context context) {
        super(context);
        this.context = context;
    }

    public GlideRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GlideRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The path is rebuilt on every draw from the size cached in onLayout, so it follows any
        // resize.
        Path path = new Path();
        path.addRoundRect(0, 0, width, height, UtilFunction.dip2px(context, 14), UtilFunction.dip2px(context, 14), Path.Direction.CCW);
        canvas.clipPath(path);

        super.onDraw(canvas);
    }
}
