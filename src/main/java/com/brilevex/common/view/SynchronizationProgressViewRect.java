/*
 * Draws a progress bar as two rectangles: the track over the whole view, then the filled part from
 * the left edge. The fill's width is the view's width times current/total. Each setter stores its
 * value and invalidates, so the bar redraws on the next frame.
 */
package com.brilevex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rectangular progress bar: the part current/total of the width is filled from the left over a
 * translucent track.
 */
public class SynchronizationProgressViewRect extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int trackColor = 0x33F5F5F5;
    protected int progressColor = 0xFFF5F5F5;
    private long totalProgress;
    private long currentProgress;

    public SynchronizationProgressViewRect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalProgress(long totalProgress) {
        this.totalProgress = totalProgress;
        invalidate();
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(trackColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // Without a positive total only the track is drawn, which also avoids dividing by zero.
        if (totalProgress <= 0) return;
        paint.setColor(progressColor);
        // Current is capped at total, so the fill never passes the right edge; e.g. width 200,
        // current 30, total 120 gives 200 * 30 / 120 = 50 px.
        canvas.drawRect(0, 0, getWidth() * Math.min(currentProgress, totalProgress) / (float) totalProgress, getHeight(), paint);
    }
}
