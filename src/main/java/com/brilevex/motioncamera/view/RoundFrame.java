/*
 * Draws a light grey 12-pixel rounded-rectangle outline just inside its bounds while the
 * little-view flag is set, and redraws whenever the flag changes.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundFrame extends View {

    private static final String TAG = "MyRelay";
    private Paint paint;
    private boolean isLittleView = true;

    public RoundFrame(Context context) {
        super(context);
        initView();
        setWillNotDraw(false);
    }

    public RoundFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setWillNotDraw(false);
    }

    public RoundFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setWillNotDraw(false);
    }

    public RoundFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
        setWillNotDraw(false);
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12f);
        paint.setColor(Color.parseColor("#f5f5f5"));
    }

    public void setLittleView(boolean littleView) {
        isLittleView = littleView;
        // Invalidates so onDraw runs again and adds or drops the outline.
        invalidate();
    }

    public boolean isLittleView() {
        return isLittleView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isLittleView) {
            // The inset of 6 is half the 12-pixel stroke, which keeps the whole stroke inside the
            // view; corners use a radius of 24.
            canvas.drawRoundRect(6f, 6f, getWidth()-6, getHeight()-6, 24f, 24f, paint);
        }
    }

}
