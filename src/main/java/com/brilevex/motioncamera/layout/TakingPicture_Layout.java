/*
 * Manages a single rotateView that is registered in the inherited orientation and left-hand lists.
 * On each orientation change, after the base handling, it repositions that view instantly with
 * zero-duration translation animators. At 90 or 270 degrees the translation goes back to 0;
 * otherwise the view moves toward the left and down using the screen size stored in Communication.
 */
package com.brilevex.motioncamera.layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brilevex.common.view.AbsLinearView;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;

public class TakingPicture_Layout extends AbsLinearView {
    private static final String TAG = "TakingPicture_Layout";
    private View rotateView;

    public TakingPicture_Layout(Context context) {
        super(context);
    }

    public TakingPicture_Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TakingPicture_Layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int setContentResID() {
        return R.layout.takingpicture_view;
    }

    @Override
    public void onCreateView() {
        rotateView = findViewById(R.id.rotateView);
        orientationViewList.add(rotateView);
        lefthandViewList.add(rotateView);
    }

    @Override
    public void OpenLeftHandModel(boolean status, int lefthandStatus) {
        super.OpenLeftHandModel(status, lefthandStatus);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        adjustViewSize(orientation, rotateView, getContext());
    }

    private void adjustViewSize(int orientation, View view, final Context context) {

        if (view == null) {
            return;
        }
        // Both offsets stay 0 for 90 and 270, which returns the view to its untranslated position.
        int xTransiton = 0;
        int yTransistion = 0;
        AnimatorSet as = new AnimatorSet();
        if (orientation == 90 || orientation == 270) {

        } else {
            //旋转图片的时候确保view的width不是0
            int width = view.getHeight();
            if (width == 0) {
                width = (int) dp2px(30, context);
            }
            // The view's height is used as its width here. With wholeWidth 1080 and a 90 px
            // height, screenOffset is 495. At density 3, 17 dp is 51 px, so xTransiton becomes
            // -444.
            int screenOffset = Communication.getInstance().wholeWidth / 2 - width / 2;
            float offset = dp2px(17, context);
            xTransiton = (int) (-screenOffset + offset);
            yTransistion = Communication.getInstance().wholeHeight / 2 - width / 2;
        }
        // Each animator starts from 0 with duration 0, so the new translation applies at once.
        as.playTogether(ObjectAnimator.ofFloat(view, "translationX", 0, xTransiton));
        as.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, yTransistion));
        as.setDuration(0).start();


    }

    public float dp2px(float dp, Context context) {
        if (context == null) {
            // Without a context the conversion assumes a density of 2.
            return dp * 2;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
    }
}
