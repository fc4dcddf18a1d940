/*
 * Draws the text layout once as a black outline, then lets TextView draw the filled text over it.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose text gets a dark outline, drawn under the normal text, so it stays readable over
 * the live preview.
 */
public class StrokeTextView extends TextView {

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            Paint paint = getPaint();
            int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            // Follows TextView's vertical gravity: a box of 60 with a layout of 40 puts centered
            // text 10 px down.
            int offset = gravity == Gravity.TOP ? 0 : gravity == Gravity.BOTTOM ? box - layout.getHeight() : (box - layout.getHeight()) / 2;
            paint.setStyle(Paint.Style.STROKE);
            // Two dp, which is 6 px at density 3.
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.BLACK);
            canvas.save();
            // Uses the same origin as TextView so the outline lines up with the fill; a negative
            // offset is clamped to 0.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + Math.max(0, offset));
            layout.draw(canvas);
            canvas.restore();
            // Reset because super.onDraw draws with this same paint.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
