/*
 * Moves camera overlay views when the phone's rotation changes. Each move runs as a zero-length
 * animator set, so translations and rotations take effect at once. For 90 and 270 each view goes
 * back to its layout position; any other value pushes it toward a screen edge by amounts computed
 * from Communication's wholeWidth and wholeHeight and the view's height. Every animation starts
 * from 0, so repeated calls replace the offset instead of adding to it.
 */
package com.brilevex.motioncamera.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.communication.Communication;

public class PhoneDirectionChange {

    /**
     * A view not yet laid out reports height 0, so 30dp is used instead. Example with wholeWidth
     * 1080, wholeHeight 2000, density 2 and h 60: x = -(540 - 30) + 34 = -476, y = 1000 - 30 =
     * 970.
     */
    public static void adjustRecoderTopViewSize(int rotation, View recoderTopView, Context mContext) {
        if (recoderTopView == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        int widthChange = 0;
        int heightChange = 0;
        switch (rotation) {
            case 90:
            case 270:
                widthChange = 0;
                heightChange = 0;
                break;
            default:
                int h = 0;
                if (recoderTopView.getHeight() == 0) {
                    h = (int) dp2px(30, mContext);
                } else {
                    h = recoderTopView.getHeight();
                }
                widthChange = (int) (-(Communication.getInstance().wholeWidth / 2 - h / 2) + dp2px(17, mContext));
                heightChange = (int) (Communication.getInstance().wholeHeight / 2 - h / 2);
                break;
        }
        // Both animators join one set and start together; setDuration(0) makes the move immediate
        // rather than animated.
        animatorSet.playTogether(ObjectAnimator.ofFloat(recoderTopView, "translationX", new float[]{0.0F, widthChange}));
        animatorSet.playTogether(ObjectAnimator.ofFloat(recoderTopView, "translationY", new float[]{0.0F, heightChange}));
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    /**
     * ivSwitchCameraAnotherFocusView must be non-null, since only focusViewContainer is checked.
     * For rotations other than 90 and 270 the container is turned 270 degrees and offset using a
     * fixed 93dp size, e.g. wholeHeight 2000 at density 2 gives 1000 - 93 - 10 = 897.
     */
    public static void adjustFocusViewContainerSize(int rotation, View focusViewContainer, ImageView ivSwitchCameraAnotherFocusView, Context mContext) {
        if (focusViewContainer == null) {
            return;
        }
        switch (rotation) {
            case 90:
            case 270:
                // The extra focus view shows only for 90 or 270, and only when
                // isShowFocusSeekBarNullView holds; every other case hides it.
                if (isShowFocusSeekBarNullView()) {
                    ivSwitchCameraAnotherFocusView.setVisibility(View.VISIBLE);
                } else {
                    ivSwitchCameraAnotherFocusView.setVisibility(View.GONE);
                }
                break;
            default:
                ivSwitchCameraAnotherFocusView.setVisibility(View.GONE);
                break;
        }
        boolean isLeftHandModel = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;//左右手模式
        AnimatorSet animatorSet = new AnimatorSet();

        int rotationDegree = 0;
        switch (rotation) {
            case 90:
            case 270:
                rotationDegree = 0;
                break;

            default:
                rotationDegree = 270;
                break;
        }
        Log.e("rotation", "adjustFocusViewContainerSize: " + rotationDegree + ",isLeftHandModel =" + isLeftHandModel);
        int widthChange = 0;
        int heightChange = 0;
        switch (rotation) {
            case 90:
            case 270:

                widthChange = 0;
                heightChange = 0;
                break;
            default:
                int h = (int) dp2px(93, mContext);
                heightChange = (int) (Communication.getInstance().wholeHeight / 2 - h / 2 - dp2px(5, mContext));
                widthChange = (int) (Communication.getInstance().wholeWidth / 2 - h / 2 - dp2px(5, mContext));
                break;
        }
        animatorSet.playTogether(ObjectAnimator.ofFloat(focusViewContainer, "translationX", new float[]{0.0F, widthChange}));
        animatorSet.playTogether(ObjectAnimator.ofFloat(focusViewContainer, "translationY", new float[]{0.0F, heightChange}));
        animatorSet.playTogether(ObjectAnimator.ofFloat(focusViewContainer, "rotation", new float[]{0.0F, rotationDegree}));
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    /**
     * The fallback height is 38dp, and the horizontal offset subtracts 20dp of margins before
     * negating. With wholeWidth 1080, wholeHeight 2000, density 2 and h 76: x = -(540 - 38 - 26 -
     * 14) = -462, y = 1000 - 38 - 26 = 936.
     */
    public static void adjustdelayRecoderViewSize(int rotation, View delayrecoderContainer, Context mContext) {
        if (delayrecoderContainer == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        int widthChange = 0;
        int heightChange = 0;
        switch (rotation) {
            case 90:
            case 270:
                widthChange = 0;
                heightChange = 0;
                break;
            default:
                int h = 0;
                if (delayrecoderContainer.getHeight() == 0) {
                    h = (int) dp2px(38, mContext);
                } else {
                    h = delayrecoderContainer.getHeight();
                }
                widthChange = (int) -(Communication.getInstance().wholeWidth / 2 - h / 2 - dp2px(13, mContext) - dp2px(7, mContext));
                heightChange = (int) (Communication.getInstance().wholeHeight / 2 - h / 2 - dp2px(13, mContext));
                break;
        }
        animatorSet.playTogether(ObjectAnimator.ofFloat(delayrecoderContainer, "translationX", new float[]{0.0F, widthChange}));
        animatorSet.playTogether(ObjectAnimator.ofFloat(delayrecoderContainer, "translationY", new float[]{0.0F, heightChange}));
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    /**
     * True for shooting model "0", or for models "6", "7" and "8" while CameraRecoderStatus is 2.
     * getShootingModel() must not return null, since equals is called on its result.
     */
    private static boolean isShowFocusSeekBarNullView() {
        if (MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("0")) {
            return true;
        } else if (Communication.getInstance().CameraRecoderStatus == 2 && (MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("7")
                || MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("8")
                || MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("6"))) {
            return true;
        }
        return false;
    }

    /**
     * With a Context the result is dp times the display density via TypedValue; without one it
     * assumes density 2, so 30dp becomes 60.
     */
    public static float dp2px(float dp, Context context){
        if (context==null){//默认手机像素密度density=2.0
            return dp * 2.0f;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }
}
