/*
 * An ImageView that shows bitmaps with rounded corners and a translucent light border.
 * setImageBitmap swaps each non-null bitmap for a rounded copy with the border already stroked on
 * it, and onDraw clips the whole view to a rounded path inset 12 px, except when the view is too
 * small.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomDisplayImageView extends ImageView {
    /**
     * Stroke paint used only for the border drawn in bimapRound.
     */
    private Paint paint;

    public CustomDisplayImageView(Context context) {
        super(context);
        initView();
    }

    public CustomDisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomDisplayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    /**
     * Set on every layout and read by onDraw to decide whether to clip.
     */
    private float width,height;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();

    }
    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        //Paint.Style.STROKE:绘制线框.FILL:实心，默认
        paint.setStyle(Paint.Style.STROKE);
        //线宽，12px
        paint.setStrokeWidth(12.0f);
        int color = Color.parseColor("#99f5f5f5");
        paint.setColor(color);
    }

    /**
     *
     * @param bitmap
     * @param pixels 图片圆角的弧度(单位:像素(px))
     * @return 圆角图片
     */
    private Bitmap bimapRound(Bitmap bitmap, float pixels) {
        // ARGB_4444 keeps an alpha channel so the cut corners can be transparent, at lower colour
        // precision.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        // 相当于清屏
        canvas.drawARGB(0, 0, 0, 0);
        // 先画了一个带圆角的矩形
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the source bitmap only where the rounded rectangle was painted, so the
        // corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 再把原来的bitmap画到现在的bitmap！！！注意这个理解
        canvas.drawBitmap(bitmap, rect, rect, paint);
        int color1 = Color.parseColor("#99f5f5f5");
        paint.setColor(color1);
        // A 12 px stroke centred 6 px inside each edge covers the outer 12 px of the image, with
        // 24 px corner radii.
        canvas.drawRoundRect(6,6,bitmap.getWidth()-6,bitmap.getHeight()-6,24,24,this.paint);
        return output;

    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // null passes straight through and clears the image; any other bitmap is replaced by its
        // rounded copy.
        super.setImageBitmap(bitmap == null ? null : bimapRound(bitmap,24));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Views narrower than 12 px or at most 12 px tall are drawn without clipping.
        if (width < 12||height <= 12){
            super.onDraw(canvas);
            return;
        }
        // Rounded path inset 12 px from each edge: straight sides run from 36 to size − 36, and
        // each corner is a quadratic curve whose control point is the inset corner.
        Path path = new Path();
        path.moveTo(36,12);
        path.lineTo(getWidth()-36,12);
        path.quadTo(getWidth()-12,12,getWidth()-12,36);
        path.lineTo(getWidth()-12,getHeight()-36);
        path.quadTo(getWidth()-12,getHeight()-12,getWidth()-36,getHeight()-12);
        path.lineTo(36,getHeight()-12);
        path.quadTo(12,getHeight()-12,12,getHeight()-36);
        path.lineTo(12,36);
        path.quadTo(12,12,36,12);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
