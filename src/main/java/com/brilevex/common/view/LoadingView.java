package com.brilevex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Busy indicator: a row of three dots with a highlight that moves from dot to dot every 250 ms
 * between start() and stop(). Stopped, the dots stay dim.
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int step;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        step = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        float r = Math.min(h / 2f, w / 6f);
        for (int i = 0; i < 3; i++) {
            boolean lit = running && step == i;
            paint.setColor(lit ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(w * (2 * i + 1) / 6f, h / 2f, lit ? r * 0.8f : r * 0.5f, paint);
        }
        if (running) {
            step = (step + 1) % 3;
            postInvalidateDelayed(250);
        }
    }
}
