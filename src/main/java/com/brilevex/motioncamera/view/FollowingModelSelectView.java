/*
 * Shows a ring-shaped picker of six 20-degree sectors while a finger pressed in the view's
 * bottom-right corner drags around a pivot point, and reports the chosen sector as a string from
 * "0" to "5". onMeasure derives the ring width, the oval bounds and the pivot, and onDraw and
 * onTouchEvent then read them, so the view must be measured before it is drawn or touched. The
 * current choice is kept in followingModel, which setSelectPosition, onDraw and the touch handler
 * all share. A press calls ontouchDown, each change of sector during the drag calls showText, and
 * release or cancel calls ontouchUp with the final choice.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilevex.motioncamera.R;

public class FollowingModelSelectView extends View {

    /**
     * Placeholder size used until onMeasure replaces it; the corner hit test on press and the
     * pivot are both taken relative to it.
     */
    public int measuredWidth = 1920;
    public int measuredHeight = 1080;
    private Point mCenterPoint;
    public   Context mContext;
    private float mRingWidth;
    private RectF mRectF;
    private Paint mFolloingPaint;
    /**
     * Selected sector, "0" to "5"; any other string draws no highlight.
     */
    private String followingModel = "5";
    private OnSelectFollowingModelListener listener;
    /**
     * Last sector passed to showText; it is not cleared on release, so a new drag that stays in
     * that same sector does not report it again.
     */
    private String oldselectPosition;
    /**
     * Distance from the pivot to the latest touch point, written by getRockerPositionPoint as a
     * side effect and read by onTouchEvent right after that call.
     */
    private float lenXY;
    /**
     * True only between an accepted press and the release or cancel; onDraw draws nothing while it
     * is false.
     */
    private boolean visible;


    public FollowingModelSelectView(Context context) {
        super(context);
        this.mContext = context;
        init(null);
    }

    public FollowingModelSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public FollowingModelSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    public FollowingModelSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mFolloingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFolloingPaint.setAntiAlias(true);
    }

    /**
     * Ignores null and an unchanged value, so a redraw is requested only when the selection really
     * changes.
     */
    public void setSelectPosition(String selectPosition){
        if (selectPosition!=null) {
            if (!selectPosition.equals(this.followingModel)) {
                this.followingModel = selectPosition;
                invalidate();
            }
        }
    }

    /**
     * Converts dp to pixels rounding to nearest, e.g. 60 dp at density 2.0 gives (int)120.5 = 120;
     * without a context the dp value is returned unchanged.
     */
    private int dip2px(int dipValue) {
        if (mContext == null) {
            return dipValue;
        }
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return  (int) (dipValue * scale + 0.5f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (visible)
            rightDrawNormalRing(canvas,followingModel);
    }

    /**
     * Draws three layers on the same oval: a filled pie as the backdrop, a full ring outline, then
     * one 20-degree arc in a second colour for the selected sector. Angles start at 3 o'clock and
     * grow clockwise on screen, so "0" covers 165 to 185 degrees and "5" covers 265 to 285, the
     * same boundaries onTouchEvent uses.
     */
    private void rightDrawNormalRing(Canvas canvas,String selectPosition) {
        mFolloingPaint.setStrokeWidth(mRingWidth);
        mFolloingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mFolloingPaint.setColor(mContext.getResources().getColor(R.color.Cffffff_28));
        canvas.drawArc(mRectF,0, 360, true ,mFolloingPaint);

        mFolloingPaint.setStyle(Paint.Style.STROKE);
        mFolloingPaint.setColor(mContext.getResources().getColor(R.color.red1));
        canvas.drawArc(mRectF,0, 360, false ,mFolloingPaint);

        mFolloingPaint.setColor(mContext.getResources().getColor(R.color.red2));

        switch (selectPosition) {
            case "0":
                canvas.drawArc(mRectF, 165, 20, false, mFolloingPaint);
                break;
            case "1":
                canvas.drawArc(mRectF, 185, 20, false, mFolloingPaint);
                break;
            case "2":
                canvas.drawArc(mRectF, 205, 20, false, mFolloingPaint);
                break;
            case "3":
                canvas.drawArc(mRectF, 225, 20, false, mFolloingPaint);
                break;
            case "4":
                canvas.drawArc(mRectF, 245, 20, false, mFolloingPaint);
                break;
            case "5":
                canvas.drawArc(mRectF, 265, 20, false, mFolloingPaint);
                break;
        }
    }
    /**
     * Returns the direction from p1 to p2 in whole degrees from 0 to 360, clockwise from the
     * positive x axis in screen coordinates. acos of dx/length gives 0 to 180, the sign comes from
     * whether p2 lies above p1, and negative results get 360 added. E.g. a point 50 px straight
     * above p1: acos(0) is 90, above makes it -90, plus 360 gives 270.
     */
    private double getRockerPositionPoint(Point p1, Point p2) {
        int tran_x = p1.x;
        int tran_y = p1.y;

        float abX = p2.x - tran_x;
        float abY = p2.y - tran_y;

        lenXY = (float) Math.sqrt((abX * abX + abY * abY));
        double cos_ab =   abX / lenXY;
        double aCos = Math.acos(cos_ab);
        double angleAb;


        double symbol = p2.y >= tran_y ? 1 : -1;
        angleAb =  Math.round(aCos * symbol   / Math.PI * 180);
        if (angleAb >= 0) {
        } else {
            angleAb += 360;
        }
        return angleAb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Accepts a press only inside the 60 dp square at the bottom-right corner;
                // returning false there means the rest of that gesture is not delivered to this
                // view.
                if (!(event.getX() > measuredWidth-dip2px(60) && event.getY() > measuredHeight-dip2px(60))) {
                return false;
                }
                if (listener != null) {
                    listener.ontouchDown();
                }
                visible = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (visible) {
                    Point mCurrentPoint = new Point((int) event.getX(), (int) event.getY());
                    double angle = getRockerPositionPoint(mCenterPoint, mCurrentPoint);
                    // Touches within 20 dp of the pivot leave the selection as it was; this also
                    // covers a touch exactly on the pivot, where the length is zero and the angle
                    // is not usable.
                    if (lenXY < dip2px(20)) {
                        return false;
                    }else {
                        // Maps the angle to a sector in 20-degree steps; a boundary value goes to
                        // the lower sector because the first matching branch wins, e.g. 205 gives
                        // "1" and 230 gives "3". Angles below 165 fold into "0" and those above
                        // 285 into "5".
                        int pos = (int) angle;
                        if (pos <= 185) {
                            followingModel = "0";
                        } else if (pos >= 185 && pos <= 205) {
                            followingModel = "1";
                        } else if (pos >= 205 && pos <= 225) {
                            followingModel = "2";
                        } else if (pos >= 225 && pos <= 245) {
                            followingModel = "3";
                        } else if (pos >= 245 && pos <= 265) {
                            followingModel = "4";
                        } else if (pos >= 265) {
                            followingModel = "5";
                        }

                        setSelectPosition(followingModel);


                    if (followingModel!=null) {
                        if (!followingModel.equals(oldselectPosition)) {
                            oldselectPosition = followingModel;
                            if (listener != null) {
                                listener.showText(oldselectPosition);
                            }
                            invalidate();
                        }
                    }

                    }
                }
                // Keeps consuming the move stream while the ring is showing and the view itself is
                // visible.
                return visible && getVisibility() == VISIBLE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ontouchUp is reported even when the sector never changed during the drag.
                if (listener != null) {
                    listener.ontouchUp(followingModel);
                }

                if (visible) {
                    visible = false;
                    invalidate();
                }
                break;
        }

        // True after an accepted press, so the view keeps receiving the gesture; false once the
        // ring is hidden on release.
        return visible && getVisibility() == VISIBLE;
    }

    public void setOnSelectFollowingModelListener(OnSelectFollowingModelListener listener) {
        this.listener = listener;
    }

    public interface OnSelectFollowingModelListener {
        void ontouchUp(String selectPosition);

        void ontouchDown();

        void showText(String selectPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = measureWidth(widthMeasureSpec);
        this.measuredHeight = measureHeight(heightMeasureSpec);
        // Ring stroke is 9/163 of the width, e.g. 18 px for a 326 px wide view.
        mRingWidth = measuredWidth * 9 * 1.0f / 163;
        // The oval is inset by half the stroke on the top and left so the stroke stays inside
        // there, and reaches 120 dp past the right and bottom edges.
        mRectF = new RectF(mRingWidth / 2,
                mRingWidth / 2,
                measuredWidth + dip2px(120) - mRingWidth / 2,
                measuredHeight + dip2px(120) - mRingWidth / 2);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Pivot for the angle measurement, 37 dp in from the bottom-right corner on both axes.
        mCenterPoint = new Point(measuredWidth - dip2px(37), measuredHeight - dip2px(37));
    }

    /**
     * EXACTLY uses the given size; AT_MOST takes the larger of padding plus minimum width and the
     * offered size, so wrap_content fills the space; UNSPECIFIED uses padding plus minimum width.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        specSize = MeasureSpec.getSize(measureSpec);
        result = getPaddingLeft() + getPaddingRight();
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result += getSuggestedMinimumWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        }
        return result;
    }

    /**
     * Same rules as measureWidth, using vertical padding and the minimum height.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specSize;
        int specModel = MeasureSpec.getMode(measureSpec);
        specSize = MeasureSpec.getSize(measureSpec);
        result = getPaddingBottom() + getPaddingTop();
        if (specModel == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result += getSuggestedMinimumHeight();
            if (specModel == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        }
        return result;
    }
}
