/*
 * Clips the canvas to a circle or the full rectangle, draws the behind wave a quarter period ahead
 * of the front one, then outlines the shape when showBehindLine is set. Each wave is a closed path
 * that starts at the bottom left and follows one sine period sampled every 2 px.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water gauge: the view is filled up to waterLevelRatio with two sine waves (behind and front).
 * WaveHelper animates waveShiftRatio (the horizontal shift, 0..1 of one wave length) and
 * amplitudeRatio (the wave height as a share of the view height).
 */
public class WaveView extends View {
    public enum ShapeType {CIRCLE, SQUARE}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path clip = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showBehindLine = true;
    /**
     * False by default, so nothing is drawn until setShowWave(true).
     */
    private boolean showWave;
    private int behindWaveColor = 0x28FFFFFF;
    private int frontWaveColor = 0x3CFFFFFF;
    /**
     * The surface sits h * (1 - ratio) from the top, so 200 px at 0.5 gives 100.
     */
    private float waterLevelRatio = 0.5f;
    private float waveShiftRatio;
    /**
     * At 200 px tall, 0.05 gives waves reaching 10 px above and below the level.
     */
    private float amplitudeRatio = 0.05f;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setShowBehindLine(boolean showBehindLine) {
        this.showBehindLine = showBehindLine;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (!showWave || w == 0 || h == 0) return;
        clip.reset();
        // The circle's diameter is the shorter side, centered in the view.
        if (shapeType == ShapeType.CIRCLE) clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        else clip.addRect(0, 0, w, h, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // +0.25 shifts the behind wave by a quarter period, so the two crests stay a quarter
        // period apart.
        drawWave(canvas, behindWaveColor, waveShiftRatio + 0.25f);
        drawWave(canvas, frontWaveColor, waveShiftRatio);
        canvas.restore();
        if (showBehindLine) {
            paint.setStyle(Paint.Style.STROKE);
            // Drawn after restore, in the behind color, so the stroke is not clipped.
            paint.setStrokeWidth(2);
            paint.setColor(behindWaveColor);
            canvas.drawPath(clip, paint);
        }
    }

    private void drawWave(Canvas canvas, int color, float shift) {
        int w = getWidth(), h = getHeight();
        float level = h * (1 - waterLevelRatio);
        float amplitude = h * amplitudeRatio;
        path.reset();
        path.moveTo(0, h);
        // The phase x / w + shift makes exactly one period span the width, and shift 0.5 flips the
        // wave.
        for (int x = 0; x <= w; x += 2)
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * (x / (float) w + shift)));
        // Drops to the bottom right corner and closes along the bottom edge.
        path.lineTo(w, h);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
