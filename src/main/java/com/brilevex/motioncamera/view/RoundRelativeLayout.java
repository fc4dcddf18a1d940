/*
 * Clips a RelativeLayout and its children to a rounded rectangle inside its padding while the
 * little-view flag is set. Below Android P, onSizeChanged builds the rounded path and a matching
 * Region. dispatchDraw then draws the children into an offscreen layer and masks it with that
 * path, and dispatchTouchEvent rejects touches outside the region. From P onward, onDraw instead
 * clips the canvas to a rounded rectangle inset 5 pixels, and only when the corner radius is
 * non-zero.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.brilevex.motioncamera.R;

public class RoundRelativeLayout extends RelativeLayout {

    private static final String TAG = "MyRelay";

    private Path mClipPath;
    private Region mAreaRegion;
    private int roundCorner;
    private Paint mPaint;
    private boolean isLittleView = true;

    /**
     * Eight values, an x/y radius pair for each of the four corners, all set to roundCorner when
     * built from attributes.
     */
    private float[] radii;

    public RoundRelativeLayout(Context context) {
        super(context);
        roundCorner = 40;
        radii = new float[8];
        mClipPath = new Path();
        mAreaRegion = new Region();
        mPaint = new Paint();
        setWillNotDraw(false);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        setWillNotDraw(false);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        setWillNotDraw(false);
    }

    private void initView(Context context, AttributeSet attrs) {
        roundCorner = 40;
        radii = new float[8];
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RCRelativeLayout);
        // The attribute value replaces the 40 assigned above; when the attribute is absent, the
        // result is 0.
        roundCorner = ta.getDimensionPixelSize(R.styleable.RCRelativeLayout_round_corner, 0);
        ta.recycle();

        radii[0] = roundCorner;
        radii[1] = roundCorner;
        radii[2] = roundCorner;
        radii[3] = roundCorner;
        radii[4] = roundCorner;
        radii[5] = roundCorner;
        radii[6] = roundCorner;
        radii[7] = roundCorner;

        mClipPath = new Path();
        mAreaRegion = new Region();
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
    }

    public void setLittleView(boolean littleView) {
        isLittleView = littleView;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path and region are built only here on a size change, so toggling the flag later
        // does not rebuild them.
        if (isLittleView && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            //不用判断cornerRadius是否小于View的量度值的一半 ，因为这个是左右上下都是cornerRadius的
            RectF rect = new RectF();
            rect.left = getPaddingLeft();
            rect.top = getPaddingTop();
            rect.right = w - getPaddingRight();
            rect.bottom = h - getPaddingBottom();
            mClipPath.reset();
            mClipPath.addRoundRect(rect, radii, Path.Direction.CW);
            // 限制穿透范围
            Region region = new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            mAreaRegion.setPath(mClipPath, region);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isLittleView && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // An offscreen layer makes the DST_IN mask act only on the children drawn into it,
            // leaving whatever lies beneath this view untouched.
            canvas.saveLayer(new RectF(0f, 0f, canvas.getWidth(),
                    canvas.getHeight()), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            // DST_IN keeps layer pixels only where the path is painted, scaled by its alpha; the
            // opaque white fill keeps the inside fully visible and clears the corners.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(mClipPath, mPaint);
            // The restore composites the masked layer onto the parent canvas.
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isLittleView && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Coordinates are truncated to int; a touch outside the rounded area returns false, so
            // it is not handled by this view or its children.
            if (!mAreaRegion.contains((int) ev.getX(), (int) ev.getY())) {
                // 越过部分事件不做处理
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isLittleView && roundCorner != 0) {
            RectF rect = new RectF();
            // The rectangle sits 5 pixels inside the padding on each side.
            rect.left = getPaddingLeft() + 5;
            rect.top = getPaddingTop() + 5;
            rect.right = getWidth() - getPaddingRight() - 5;
            rect.bottom = getHeight() - getPaddingBottom() - 5;
            mClipPath.reset();
            mClipPath.addRoundRect(rect, radii, Path.Direction.CW);
            // The clip is not restored in this method, so it stays on the canvas after onDraw
            // returns.
            canvas.clipPath(mClipPath);
        }
    }
}
