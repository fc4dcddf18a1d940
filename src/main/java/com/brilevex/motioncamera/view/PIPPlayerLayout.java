/*
 * Wraps picture-in-picture content in a rounded, outlined frame that the user can drag around
 * inside a parent of a given size and that snaps to a corner on release. onSizeChanged,
 * dispatchDraw and onDraw all rebuild one rounded-rect path from the current size and padding,
 * then use it to clip and to stroke the outline. onTouchEvent moves the view with layout() and
 * stores the chosen bounds in left/top/right/bottom. onLayout then reapplies those bounds so a
 * later parent layout pass does not undo the drag. setParentSize should be called with the real
 * parent size, since the clamping and snapping use it.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PIPPlayerLayout extends RelativeLayout {

    /**
     * Last raw screen position of the finger, set on ACTION_DOWN and after every ACTION_MOVE, so
     * each move applies only the change since the previous event.
     */
    private float pipLastX;
    private float pipLastY;
    private Paint mPaint;
    /**
     * Bounds last chosen by a drag or snap; they stay zero until the first move or release, and
     * onLayout reapplies them.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * 圆角尺寸半径
     */
    private float[] radii = new float[8];
    private Path mClipCanvaPath;
    /**
     * 父布局宽，用于拖动是图像的移动，在左右中点上下中点自动吸附
     */
    private int parentWitdh = 1920;
    /**
     * 父布局高，用于拖动是图像的移动，在左右中点上下中点自动吸附
     */
    private int parentheith = 1080;

    public PIPPlayerLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this the clip and outline in onDraw would
        // never run.
        this.setWillNotDraw(false);
        initView();
    }

    public PIPPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        initView();
    }

    public PIPPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setWillNotDraw(false);
        initView();
    }

    private void initView() {
        // The eight values are x/y radius pairs for the four corners, so every corner gets a 24 px
        // radius.
        for (int i = 0; i < 8; i++) {
            radii[i] = 24;
        }
        mClipCanvaPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        // The 24 px stroke is centred on the path, so half of the outline falls outside the padded
        // rectangle.
        mPaint.setStrokeWidth(24);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initClipCanvaPath(w,h);
    }

    private void initClipCanvaPath(int w, int h) {
        RectF mRectF =new RectF();
        mRectF.left = getPaddingLeft();
        mRectF.top = getPaddingTop();
        mRectF.right = w - getPaddingRight();
        mRectF.bottom = h - getPaddingBottom();
        // Reset first so the path holds a single rounded rect instead of adding a new one on each
        // draw.
        mClipCanvaPath.reset();
        mClipCanvaPath.addRoundRect(mRectF, radii, Path.Direction.CCW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first and the outline after, so the border lies on top of the
        // children's corners.
        super.dispatchDraw(canvas);
        initClipCanvaPath(getWidth(),getHeight());
        canvas.drawPath(mClipCanvaPath, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The draw filter turns on anti-aliasing and bitmap filtering for everything drawn on this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //裁剪画图
        initClipCanvaPath(getWidth(),getHeight());
        canvas.clipPath(mClipCanvaPath);
        canvas.drawPath(mClipCanvaPath, mPaint);
    }


    public void setParentSize(int width, int height) {
        parentWitdh = width;
        parentheith = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true, so this view takes the whole gesture once it receives
        // ACTION_DOWN.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                pipLastX=event.getRawX();
                pipLastY=event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = (int) (event.getRawX()-pipLastX);
                int offsetY = (int) (event.getRawY()-pipLastY);
                left=getLeft()+offsetX;
                top=getTop()+offsetY;
                right=getRight()+offsetX;
                bottom=getBottom()+offsetY;
                //不允许拖出左右
                if (left<0){
                    left=0;
                    right=left+getWidth();
                }
                if (right>parentWitdh){
                    right=parentWitdh;
                    left=right-getWidth();
                }
                //不允许拖出上下
                if (top<0){
                    top=0;
                    bottom=top+getHeight();
                }
                if (bottom>parentheith){
                    bottom=parentheith;
                    top=bottom-getHeight();
                }
                // layout() moves the view at once without a parent layout pass; the stored fields
                // make the move survive later passes.
                layout(left,top,right,bottom);
                pipLastX=(int) event.getRawX();
                pipLastY=(int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // On release the view snaps to the nearest corner by comparing the raw finger
                // position with half the parent size, for example raw X 800 is below 960, so the
                // view goes to left 0.
                if ((int) event.getRawX()<parentWitdh/2){
                    left=0;
                    right=getWidth();
                }else{
                    left=parentWitdh-getWidth();
                    right=parentWitdh;
                }
                if ((int) event.getRawY()<parentheith/2){
                    top=0;
                    bottom=getHeight();
                }else{
                    top=parentheith-getHeight();
                    bottom=parentheith;
                }
                layout(left,top,right,bottom);
                break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reapplies the dragged bounds whenever a layout pass places the view elsewhere. The
        // nonzero width and height test skips this before any drag has set them. The nested
        // onLayout call then sees matching bounds, which stops the recursion.
        if (l!=left||t!=top||r!=right||b!=bottom){
            if (left-right!=0&&top-bottom!=0){
                layout(left,top,right,bottom);
            }
        }
    }
}
