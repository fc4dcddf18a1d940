/*
 * Draws a vertical slider with one icon at the top and one at the bottom. Its track runs from
 * 26/230 to 206/230 of the view height and is split into an upper and a lower rounded bar at a
 * point set by progress. Touch events set progress from the finger's height and report start, move
 * and stop through OnVerticalSeekBarChangeListener. isTouching switches onDraw between a narrow
 * track and a wide track with a text label. progress, isTouching and marginTop are shared by
 * onTouchEvent and onDraw, and onDraw clamps progress into minProgress..maxProgress before using
 * it.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilevex.motioncamera.R;

import java.text.DecimalFormat;

public class VerticalFocusSeekBar extends View {
    private int maxProgress = 100;
    private int minProgress = 0;
    private int progress = 50;

    private int viewHeight;
    private int viewWidth;

    private boolean isTouching;
    private boolean isLeft;

    private TextPaint mPaint;
    private Paint paint;
    private Context context;
    /**
     * Y coordinate of the split point, recomputed on each onDraw and used both to size the two
     * bars and to place the label.
     */
    private float marginTop;
    //DecimalFormat 类格式化可以按照我们自己设定的模式进行格式化,比如四舍五入保留2位小数之类的
    DecimalFormat format = new DecimalFormat("0.00");
    private OnVerticalSeekBarChangeListener onStateChangeListener;

    private Bitmap icon_focus_a;
    private Bitmap icon_focus_b;
    /**
     * Reused rectangles for the lower and upper bar; onDraw rewrites their edges on each pass
     * instead of allocating new ones while drawing.
     */
    private RectF rectFbottom;
    private RectF rectFtop;

    /**
     * Values outside minProgress..maxProgress are accepted here and clamped only when the view is
     * next drawn.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Unlike setProgress this does not redraw; the new bound is applied at the next onDraw or
     * touch move.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    /**
     * When true, the label drawn during a touch is placed on a horizontally mirrored canvas.
     */
    public void setLeft(boolean left) {
        isLeft = left;
        invalidate();
    }

    public VerticalFocusSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public VerticalFocusSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerticalFocusSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.CF5F5F5_60));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"abc.ttf");
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.CF5F5F5));
        mPaint.setTextSize(54);
        mPaint.setTypeface(typeface);
        icon_focus_a = BitmapFactory.decodeResource(getResources(),R.mipmap.icon_focus_a);
        icon_focus_b=BitmapFactory.decodeResource(getResources(),R.mipmap.icon_focus_b);
        rectFtop=new RectF();
        rectFbottom=new RectF();

    }
    /**
     * Converts dp to pixels, rounding to the nearest pixel: 11 dp at density 2.5 gives 27.5 + 0.5,
     * so 28. Without a Context it assumes a density of 3, so 11 dp gives 33.
     */
    private int dip2px(int dpValue) {
        if(context == null) {
            return  dpValue * 3;
        }else {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These cached sizes are what onDraw and onTouchEvent use for all proportional layout.
        viewWidth = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);

    }

    private int measureWidth(int widthMeasureSpec) {
        int result;
        //获取布局模式
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        //获取宽度的尺寸
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int padding = getPaddingLeft() + getPaddingRight();
        // Outside EXACTLY mode the width starts from padding plus the suggested minimum. Under
        // AT_MOST the larger of that and the offered size wins, so the view takes all the width
        // its parent allows, while UNSPECIFIED keeps the minimum.
        if (specMode != MeasureSpec.EXACTLY) {
            result = padding + getSuggestedMinimumWidth();
            //如果是AT_MOST模式 获取一个适合所有子控件尺寸的值 一般是父ViewGroup的大小
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        } else {
            //如果是EXACTLY模式 获取测量大小
            result = specSize;
        }
        return result;
    }

    /*
    测量高度
     */
    private int measureHeight(int heightMeasureSpec) {
        int result;
        //获取布局模式
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        //获取高度的尺寸
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int padding = getPaddingBottom() + getPaddingTop();
        // Same rule as measureWidth, using the vertical padding.
        if (specMode != MeasureSpec.EXACTLY) {
            //如果是AT_MOST模式 获取一个适合所有子控件尺寸的值 一般是父ViewGroup的大小
            result = padding + getSuggestedMinimumHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        } else {
            //如果是EXACTLY模式 获取测量大小
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clamping here keeps marginTop inside the track even when setProgress was given an
        // out-of-range value.
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress < minProgress) {
            progress = minProgress;
        }
        // A bitmap left null by an earlier decode is decoded again, so a failed decode in init is
        // retried on each draw.
        if(icon_focus_a==null){
            icon_focus_a = BitmapFactory.decodeResource(getResources(),R.mipmap.icon_focus_a);
        }
        if(icon_focus_b==null){
            icon_focus_b=BitmapFactory.decodeResource(getResources(),R.mipmap.icon_focus_b);
        }
        canvas.drawBitmap(icon_focus_a,dip2px(11),0,paint);
        canvas.drawBitmap(icon_focus_b,dip2px(11),viewHeight-icon_focus_b.getHeight(),paint);
        // The split point moves linearly from 206/230 of the height at minProgress up to 26/230 at
        // maxProgress; with viewHeight 230, range 0..100 and progress 50 it is 206 - 0.5 * 180 =
        // 116.
        marginTop = viewHeight * 206 * 1.0f / 230 - ((progress - minProgress) * 1.0f / (maxProgress - minProgress) * viewHeight* 180 * 1.0f / 230);
        rectFtop.top=viewHeight*26*1.0f/230;
        rectFbottom.bottom=viewHeight*206*1.0f/230;
        // The bars stop 8 px either side of the split, leaving a 16 px gap: in the example above
        // the upper bar ends at 108 and the lower starts at 124. Each edge is then clamped to the
        // track, so at the extremes a bar shrinks to zero height instead of reaching past the
        // track.
        rectFtop.bottom=marginTop-8;
        if(rectFtop.bottom<viewHeight*26*1.0f/230){
            rectFtop.bottom=viewHeight*26*1.0f/230;
        }else if(rectFtop.bottom>viewHeight*206*1.0f/230){
            rectFtop.bottom=viewHeight*206*1.0f/230;
        }
        rectFbottom.top=marginTop+8;
        if(rectFbottom.top>viewHeight*206*1.0f/230){
            rectFbottom.top=viewHeight*206*1.0f/230;
        }else if(rectFbottom.top<viewHeight*26*1.0f/230){
            rectFbottom.top=viewHeight*26*1.0f/230;
        }
        // While touched, both bars widen to span from the left edge to 37/93 of the view width,
        // and a text label follows the split point.
        if (isTouching) {

            rectFtop.left=0;
            rectFbottom.left=0;
            rectFtop.right=viewWidth*37*1.0f/93;
            rectFbottom.right=viewWidth*37*1.0f/93;

            mPaint.setTextSize(54);
            paint.setColor(getResources().getColor(R.color.CF5F5F5));
            String text=null;
            // Exactly 0 shows AUTO; any other value is shown as progress / 1023 with two decimals,
            // so 512 gives 0.50.
            if(progress==0){
                text="AUTO";
            }else{
                text=format.format(progress*1.0f/1023);
            }
            StaticLayout layout = new StaticLayout(text, 0, text.length(), mPaint, getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true, null, 0);
            // save and restore confine the mirror and translation to the label, so the bars drawn
            // afterwards use unmodified coordinates.
            canvas.save();
            if(isLeft){
                // Mirrors horizontally about the view centre before translating, so the 15/93
                // offset is measured in mirrored coordinates; in both cases the label sits 25 px
                // above the split point.
                canvas.scale(-1, 1,getWidth()/2,getHeight()/2);
                canvas.translate(viewWidth * 15 / 93, marginTop - 25f);
            }else{
                canvas.translate(viewWidth * 45 / 93, marginTop - 25f);
            }
            layout.draw(canvas);
            canvas.restore();

            paint.setColor(getResources().getColor(R.color.CFFFFFF_20));
            canvas.drawRoundRect(rectFtop, 15, 15, paint);
            paint.setColor(getResources().getColor(R.color.CF5F5F5_60));
            canvas.drawRoundRect(rectFbottom,15,15,paint);

        } else {
            // At rest the bars are a thin strip from 15/93 to 21/93 of the width, with smaller
            // corner radii.
            rectFtop.left=viewWidth*15*1.0f/93;
            rectFbottom.left=viewWidth*15*1.0f/93;

            rectFtop.right=viewWidth*21*1.0f/93;
            rectFbottom.right=viewWidth*21*1.0f/93;

            paint.setColor(getResources().getColor(R.color.CFFFFFF_20));
            canvas.drawRoundRect(rectFtop, 9, 9, paint);

            paint.setColor(getResources().getColor(R.color.CF5F5F5_60));
            canvas.drawRoundRect(rectFbottom, 9, 9, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onStartTrackingTouch fires only after this check, so touches rejected here are
                // not reported. Returning false rejects the whole gesture, so no MOVE
                // or UP reaches this view.
                if (event.getY() < viewHeight * 26 * 1.0f / 230 || event.getY() > viewHeight * 206 * 1.0f / 230
                        || event.getX() > viewWidth * 37 * 1.0f / 80) {
                    return false;
                }
                if (onStateChangeListener != null) {
                    onStateChangeListener.onStartTrackingTouch();
                }
                // From here until UP or CANCEL, onDraw uses the wide track and the label.
                isTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger's y is measured from the drawn 26/230 top, then
                // clamped. With viewHeight 230 and range 0..100, y 26 gives 100, y 116 gives 50
                // and y 206 gives 0.
                progress = (int) (maxProgress - (maxProgress - minProgress) * (event.getY() - viewHeight * 26 * 1.0f / 230)
                        / (viewHeight * 180 * 1.0f / 230));
                if (progress > maxProgress) {
                    progress = maxProgress;
                } else if (progress < minProgress) {
                    progress = minProgress;
                }
                if (onStateChangeListener != null) {
                    onStateChangeListener.OnMoveListener(progress);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both report the last progress set by a MOVE, or the value held
                // before the gesture if the finger never moved.
                if (onStateChangeListener != null) {
                    onStateChangeListener.onStopTrackingTouch(progress);
                }
                isTouching = false;
                invalidate();
                break;
        }

        // Returning true for accepted gestures keeps the following MOVE and UP events coming to
        // this view.
        return true;
    }

    /**
     * Callbacks arrive in the order start, any number of moves, then stop, all from onTouchEvent.
     */
    public interface OnVerticalSeekBarChangeListener {
        void onStartTrackingTouch();

        void onStopTrackingTouch(int progress);

        void OnMoveListener(int progress);
    }

    public void setVerticalSeekBarChangeListener(OnVerticalSeekBarChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }
}
