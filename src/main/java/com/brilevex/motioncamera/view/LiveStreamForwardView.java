/*
 * Shows a row of three images in left, centre and right slots that either stand still or rotate
 * one slot per frame. setStates stores the state and requests a redraw. onDraw picks the image set
 * from that state, advances the frame counter and, while the state is 1 or 2, schedules the next
 * frame 400 ms later. setVisibility requests a redraw when the view becomes visible, and a
 * timestamp keeps extra redraws from starting a second timer.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brilevex.motioncamera.R;

public class LiveStreamForwardView extends View {

    private Paint thumbPaint;

    public LiveStreamForwardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LiveStreamForwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LiveStreamForwardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public LiveStreamForwardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int width;
    private int height;

    /**
     * Determine the width of the View according to the MeasureSpec passed by onMeasure
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = getPaddingLeft() + getPaddingRight();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = padding + getSuggestedMinimumWidth();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.max(result, size);
            }
        }
        return result;
    }

    /**
     * Determine the height of the View according to the MeasureSpec passed by onMeasure
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = getPaddingBottom() + getPaddingTop();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = padding + getSuggestedMinimumHeight();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.max(result, size);
            }
        }
        return result;
    }

    /**
     * Time the last delayed frame was scheduled. onDraw compares against it and skips scheduling
     * when less than 390 ms has passed.
     */
    private long lastDrawTiem;

    private void initView() {
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);

        // Three images serve state 1 and the still state, and three serve state 2. All are decoded
        // once here and kept for the life of the view.
        btm_A = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_live_state_wa);
        btm_B = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_live_state_wb);
        btm_C = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_live_state_wc);

        btm_G = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_live_state_green);
        btm_Y = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_live_state_yellow);
        btm_R = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_live_state_red);
    }

    private int paintcount = 0;
    private Context context;
    private Bitmap btm_A, btm_B, btm_C, btm_G, btm_Y, btm_R;
    /**
     * 0 by default. 1 and 2 animate, and any other value draws A, B and C still.
     */
    private int stautes;
    public void setStates(int stautes){
        this.stautes = stautes;
        postInvalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE){
            // onDraw does not run while the view is hidden, so a pending frame cannot continue the
            // loop. Redrawing on becoming visible starts it again.
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The counter advances before drawing, so frames run 1, 2, 0 from construction. It also
        // advances on every onDraw call, including redraws not caused by the timer.
        paintcount++;
        if (paintcount > 2) {
            paintcount = 0;
        }
        // Each frame moves every image one slot to the right, wrapping around: frame 0 is green,
        // yellow, red, frame 1 is red, green, yellow, and frame 2 is yellow, red, green. Images
        // are centred vertically on the green image's height, and the centre and right slots are
        // placed using the widths of B and C.
        if(stautes == 2){
            int offset = (height-btm_G.getHeight())/2;
            if(paintcount==0){
                canvas.drawBitmap(btm_G, 0, offset, thumbPaint);
                canvas.drawBitmap(btm_Y, width/2-btm_B.getWidth()/2, offset, thumbPaint);
                canvas.drawBitmap(btm_R, width-btm_C.getWidth(), offset, thumbPaint);
            }else if(paintcount==1){
                canvas.drawBitmap(btm_R, 0, offset, thumbPaint);
                canvas.drawBitmap(btm_G, width/2-btm_B.getWidth()/2, offset, thumbPaint);
                canvas.drawBitmap(btm_Y, width-btm_C.getWidth(), offset, thumbPaint);
            }else if(paintcount==2){
                canvas.drawBitmap(btm_Y, 0, offset, thumbPaint);
                canvas.drawBitmap(btm_R, width/2-btm_B.getWidth()/2, offset, thumbPaint);
                canvas.drawBitmap(btm_G, width-btm_C.getWidth(), offset, thumbPaint);
            }
            // A frame scheduled under 390 ms ago means a timer is already pending, so returning
            // here avoids a second parallel loop. This return also skips super.onDraw.
            if(System.currentTimeMillis()-lastDrawTiem<390){
                return;
            }
            lastDrawTiem = System.currentTimeMillis();
            postInvalidateDelayed(400);
        }else if(stautes == 1){
            // Same rotation using A, B and C, centred on A's height.
            int offset = (height-btm_A.getHeight())/2;
            if(paintcount==0){
                canvas.drawBitmap(btm_A, 0, offset, thumbPaint);
                canvas.drawBitmap(btm_B, width/2-btm_B.getWidth()/2, offset, thumbPaint);
                canvas.drawBitmap(btm_C, width-btm_C.getWidth(), offset, thumbPaint);
            }else if(paintcount==1){
                canvas.drawBitmap(btm_C, 0, offset, thumbPaint);
                canvas.drawBitmap(btm_A, width/2-btm_B.getWidth()/2, offset, thumbPaint);
                canvas.drawBitmap(btm_B, width-btm_C.getWidth(), offset, thumbPaint);
            }else if(paintcount==2){
                canvas.drawBitmap(btm_B, 0, offset, thumbPaint);
                canvas.drawBitmap(btm_C, width/2-btm_B.getWidth()/2, offset, thumbPaint);
                canvas.drawBitmap(btm_A, width-btm_C.getWidth(), offset, thumbPaint);
            }
            if(System.currentTimeMillis()-lastDrawTiem<390){
                return;
            }
            lastDrawTiem = System.currentTimeMillis();
            postInvalidateDelayed(400);
        }else {
            // No redraw is scheduled in this branch, so the images stay still until setStates or
            // setVisibility asks for a redraw.
            int offset = (height-btm_A.getHeight())/2;
            canvas.drawBitmap(btm_A, 0, offset, thumbPaint);
            canvas.drawBitmap(btm_B, width/2-btm_B.getWidth()/2, offset, thumbPaint);
            canvas.drawBitmap(btm_C, width-btm_C.getWidth(), offset, thumbPaint);
        }

        super.onDraw(canvas);
    }
}
