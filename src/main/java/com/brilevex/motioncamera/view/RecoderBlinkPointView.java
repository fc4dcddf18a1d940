/*
 * Draws a filled dot that blinks by fading its alpha in and out whenever the view is made visible.
 * setVisibility starts or cancels the repeating AlphaAnimation, and onMeasure stores the measured
 * width and height that onDraw uses to centre the circle. The animation starts only through
 * setVisibility calls, because initView does not start it.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class RecoderBlinkPointView extends View {
    private Paint paint;

    public RecoderBlinkPointView(Context context) {
        super(context);
        initView();

    }

    public RecoderBlinkPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public RecoderBlinkPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public RecoderBlinkPointView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#F6544D"));

    }

    private int width;
    private int height;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius comes from the width alone, so a view taller than it is wide leaves space
        // above and below the dot.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility other than VISIBLE, meaning INVISIBLE or GONE, stops the blinking.
        if (visibility == View.VISIBLE){
            startAnima();
        }else{
            stopAnima();
        }
    }

    private Animation animation;
    private void startAnima(){
        // Cancelling first means repeated VISIBLE calls replace the running animation instead of
        // stacking a second one.
        stopAnima();
        animation = new AlphaAnimation(1.0f, 0.0f);
        // Each 350 ms pass fades from opaque to transparent, and REVERSE with INFINITE makes it
        // fade back and repeat endlessly.
        animation.setFillAfter(true);
        animation.setDuration(350);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }

    private void stopAnima(){
        if (animation != null){
            animation.cancel();
        }
        clearAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These values are kept for onDraw, which has no other source for the size.
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int padding = getPaddingLeft() + getPaddingRight();
        // EXACTLY uses the given size. AT_MOST takes the larger of the padded minimum and the
        // limit, so a 48 px limit with no padding or minimum gives 48. UNSPECIFIED gets the
        // padding plus the suggested minimum.
        if (specMode == MeasureSpec.EXACTLY) {//确定
            result = specSize;
        } else {
            result = padding + getSuggestedMinimumWidth();
            if (specMode == MeasureSpec.AT_MOST) {//不确定
                result = Math.max(result, specSize);
            }
        }
        return result;
    }
    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int padding = getPaddingBottom() + getPaddingTop();
        if (specMode == MeasureSpec.EXACTLY) {//确定
            result = specSize;
        } else {
            result = padding + getSuggestedMinimumHeight();
            if (specMode == MeasureSpec.AT_MOST) {//不确定
                result = Math.max(result, specSize);
            }
        }
        return result;
    }
}
