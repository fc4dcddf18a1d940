/*
 * Renders a horizontal scroll picker whose data are the strings "0" to "59" as a ruler of vertical
 * ticks, with a fixed marker at the centre. The constructor decodes five icon bitmaps and fills
 * the data, and window attach and detach decode and recycle those bitmaps as a pair. drawItem
 * draws one tick per item, plus icons at fixed positions in line model 2. onDraw adds a gradient
 * bar behind the items in model 2 and the centre marker over them. Vertical geometry is given in
 * eightieths of the cached measured height.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.brilevex.motioncamera.R;

import java.util.ArrayList;
import java.util.List;

public class LineBgScrollPicker extends MyScrollPickerView<String> {

    private Paint linePaint;

    private Paint bgPaint;

    public LineBgScrollPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBgScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bitmapicon_bulb_c = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_bulb_c);
        bitmapicon_lamp_c = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_lamp_c);
        bitmapicon_sun_c = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_sun_c);
        bitmapicon_cloudy_c = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_cloudy_c);
        bitmapicon_shadow_c = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shadow_c);
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(Color.WHITE);

        // Sixty entries set the ruler's length. drawItem uses only the position, never the
        // strings.
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            strings.add(i + "");
        }
        setData(strings);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only bitmaps that are missing or were recycled on an earlier detach are decoded again.
        // The first attach after construction therefore decodes nothing, and a reattached view
        // gets usable bitmaps.
        if(bitmapicon_bulb_c==null||bitmapicon_bulb_c.isRecycled()){
            bitmapicon_bulb_c = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_bulb_c);
        }
        if(bitmapicon_lamp_c==null||bitmapicon_lamp_c.isRecycled()){
            bitmapicon_lamp_c = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_lamp_c);
        }
        if(bitmapicon_sun_c==null||bitmapicon_sun_c.isRecycled()){
            bitmapicon_sun_c = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_sun_c);
        }
        if(bitmapicon_cloudy_c==null||bitmapicon_cloudy_c.isRecycled()){
            bitmapicon_cloudy_c = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_cloudy_c);
        }
        if(bitmapicon_shadow_c==null||bitmapicon_shadow_c.isRecycled()){
            bitmapicon_shadow_c = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shadow_c);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees bitmap memory while detached. drawItem relies on onAttachedToWindow replacing
        // these before the next draw, since a recycled bitmap cannot be drawn.
        if(bitmapicon_bulb_c!=null&&!bitmapicon_bulb_c.isRecycled()){
            bitmapicon_bulb_c.recycle();
        }
        if(bitmapicon_cloudy_c!=null&&!bitmapicon_cloudy_c.isRecycled()){
            bitmapicon_cloudy_c.recycle();
        }
        if(bitmapicon_lamp_c!=null&&!bitmapicon_lamp_c.isRecycled()){
            bitmapicon_lamp_c.recycle();
        }
        if(bitmapicon_shadow_c!=null&&!bitmapicon_shadow_c.isRecycled()){
            bitmapicon_shadow_c.recycle();
        }

        if(bitmapicon_sun_c!=null&&!bitmapicon_sun_c.isRecycled()){
            bitmapicon_sun_c.recycle();
        }
    }

    private int mMeasureWidth;
    private int mMeasureHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // drawItem and onDraw size every tick, the bar and the marker from these values. Both are
        // 0 until the first size change.
        mMeasureWidth = getMeasuredWidth();
        mMeasureHeight = getMeasuredHeight();
    }

    /**
     * Tick style: 0 draws every tick large and white, and 1 makes only every fifth position large.
     * Any other value behaves like 1 but one eightieth of the height lower, and only 2 adds the
     * icons and the gradient bar.
     */
    private int lineModel = 1;
// model=2是色温
    public void setLineModel(int model) {
        lineModel = model;
        invalidate();

    }
    private Context context;

    @Override
    public void drawItem(Canvas canvas, List<String> mDatas, int position, int index, float offsetX, float x) {
        // Every branch sets both the rectangle and the paint colour, so the marker colour set at
        // the end of onDraw never carries into the ticks. A large tick is 1/40 of the height wide
        // and 10/80 tall, and a small one is 1/80 wide and 6/80 tall. The offset centres the tick
        // in the item: item width 40 and height 80 give a 2 px tick at offset 19.
        RectF rectF;
        float offset;
        if (lineModel == 0) {
            rectF = new RectF(0, mMeasureHeight * 51f / 80f, mMeasureHeight / 40f, mMeasureHeight * 61f / 80f);
            offset = (getItemWidth() - mMeasureHeight / 40f) / 2f;
            linePaint.setColor(Color.WHITE);
        } else if (lineModel == 1) {
            if (position % 5 == 0) {
                rectF = new RectF(0, mMeasureHeight * 51f / 80f, mMeasureHeight / 40f, mMeasureHeight * 61f / 80f);
                offset = (getItemWidth() - mMeasureHeight / 40f) / 2f;
                linePaint.setColor(Color.WHITE);
            } else {
                rectF = new RectF(0, mMeasureHeight * 53f / 80f, mMeasureHeight / 80f, mMeasureHeight * 59f / 80f);
                offset = (getItemWidth() - mMeasureHeight / 80f) / 2f;
                linePaint.setColor(Color.parseColor("#99f5f5f5"));
            }
        } else {
            if (position % 5 == 0) {
                rectF = new RectF(0, mMeasureHeight * 52f / 80f, mMeasureHeight / 40f, mMeasureHeight * 62f / 80f);
                offset = (getItemWidth() - mMeasureHeight / 40f) / 2f;
                linePaint.setColor(Color.WHITE);
            } else {
                rectF = new RectF(0, mMeasureHeight * 54f / 80f, mMeasureHeight / 80f, mMeasureHeight * 60f / 80f);
                offset = (getItemWidth() - mMeasureHeight / 80f) / 2f;
                linePaint.setColor(Color.parseColor("#99f5f5f5"));
            }
        }
        if (lineModel == 2) {
                // Icons have their left edge at the item's x and their top at 50/80 of the height,
                // using integer division. The tick is drawn afterwards, so it lies on top where
                // they overlap.
                if (position == 3) {
                    canvas.save();
                    canvas.translate(x, mMeasureHeight * 50 / 80);
                    canvas.drawBitmap(bitmapicon_bulb_c, 0, 0, null);
                    canvas.restore();
                } else if (position == 15) {
                    canvas.save();
                    canvas.translate(x, mMeasureHeight * 50 / 80);
                    canvas.drawBitmap(bitmapicon_cloudy_c, 0, 0, null);
                    canvas.restore();
                } else if (position == 25) {
                    canvas.save();
                    canvas.translate(x, mMeasureHeight * 50 / 80);
                    canvas.drawBitmap(bitmapicon_lamp_c, 0, 0, null);
                    canvas.restore();
                } else if (position == 33) {
                    canvas.save();
                    canvas.translate(x, mMeasureHeight * 50 / 80);
                    canvas.drawBitmap(bitmapicon_shadow_c, 0, 0, null);
                    canvas.restore();
                } else if (position == 41) {
                    canvas.save();
                    canvas.translate(x, mMeasureHeight * 50 / 80);
                    canvas.drawBitmap(bitmapicon_sun_c, 0, 0, null);
                    canvas.restore();
                }
        }
        canvas.save();
        canvas.translate(x + offset, 0);
        canvas.drawRect(rectF, linePaint);
        canvas.restore();
    }

    private Bitmap setAlplaBitmap(Bitmap bitmap, int alpha) {
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());//获得像素数组
        alpha = (int) (255 - Math.abs(alpha) * 25.5f);
        for (int i = 0; i < argb.length; i++) {
            argb[i] = (alpha << 24) | (argb[i] & 0x00FFFFFF);
        }
        bitmap = Bitmap.createBitmap(argb, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    private Bitmap bitmapicon_bulb_c, bitmapicon_cloudy_c, bitmapicon_lamp_c, bitmapicon_shadow_c, bitmapicon_sun_c;

    RectF rectF;

    @Override
    protected void onDraw(Canvas canvas) {
        if (lineModel == 2) {
            // The bar is 1/8 of the height tall and starts half the visible item count (integer
            // division) of items in. Its length is exactly data size times item width: 7 visible
            // items and width 40 give left 3 * 40 = 120 and right 40 * 63 = 2520.
            float Rheight = mMeasureHeight * 1.0f / 8;
            if (rectF == null) {
                rectF = new RectF();
            }
            rectF.left = (getVisibleItemCount() / 2) * getItemWidth();
            rectF.top = 0f;
            rectF.right = getItemWidth() * (getData().size() + getVisibleItemCount() / 2);
            rectF.bottom = Rheight;
            // No positions are passed, so the five colour resources are spread evenly along the
            // bar, and CLAMP repeats the end colours beyond it. The shader is rebuilt on every
            // draw to follow the current size and data count.
            LinearGradient linearGradient = new LinearGradient((getVisibleItemCount() / 2) * getItemWidth(), (mMeasureHeight- Rheight) / 2,
                    getItemWidth() * (getData().size() + getVisibleItemCount() / 2), (mMeasureHeight- Rheight) / 2 + Rheight, new int[]{context.getResources().getColor(R.color.C2679D060), context.getResources().getColor(R.color.C2679D0), context.getResources().getColor(R.color.C54C89D),
                    context.getResources().getColor(R.color.CFF5E23),context.getResources().getColor(R.color.CFF5E2360)}, null, Shader.TileMode.CLAMP);
            bgPaint.setShader(linearGradient);
            canvas.save();
            // Shifting left by the selected position times the item width, plus
            // getFirstVisibleMatingTop(), moves the bar with the selection. It is drawn before
            // super.onDraw, so whatever that draws lands on top of it.
            canvas.translate(-getSelectedPosition()*getItemWidth()+getFirstVisibleMatingTop(),mMeasureHeight *52f /80f);
            canvas.drawRoundRect(rectF,10,10,bgPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
        RectF rectFS;
        if (lineModel == 2) {
            // The marker is 1/40 of the height plus 2 px wide and centred at half the width. It
            // spans the same eightieths as a large tick of the current model (52 to 62, or 51 to
            // 61), and is drawn after super.onDraw so it stays on top.
            rectFS = new RectF(mMeasureWidth / 2.0f - mMeasureHeight / 80.0f - 1, mMeasureHeight * 52 / 80.0f, mMeasureWidth / 2.0f + mMeasureHeight / 80.0f + 1, mMeasureHeight * 62 / 80.0f);
        } else {
            rectFS = new RectF(mMeasureWidth / 2.0f - mMeasureHeight / 80.0f - 1, mMeasureHeight * 51 / 80.0f, mMeasureWidth / 2.0f + mMeasureHeight / 80.0f + 1, mMeasureHeight * 61 / 80.0f);
        }
        linePaint.setColor(Color.parseColor("#F6544D"));
        canvas.drawRect(rectFS, linePaint);
    }
}
