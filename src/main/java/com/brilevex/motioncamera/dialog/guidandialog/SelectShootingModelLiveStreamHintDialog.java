/*
 * Shows a full-screen, non-cancellable panel for the live-stream shooting mode that slides in when
 * created and animates out before closing. The constructor inflates and wires the views, shows the
 * dialog, applies the current rotation and then starts the entry animation, in that order.
 * onOrientationChanged sets the rotation, size and offset of the panel for four angles, with the
 * left-hand setting as a second key. The back key and the handled taps close it through
 * dismissnimate. That method disables taps, runs an exit animation, dismisses when it ends and
 * usually posts a dismiss event on the default EventBus.
 */
package com.brilevex.motioncamera.dialog.guidandialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.UtilFunction;

import org.greenrobot.eventbus.EventBus;

public class SelectShootingModelLiveStreamHintDialog extends BaseDialog implements View.OnClickListener {
    private View view;

    private Context context;

    private TextView exitlivestream;

    private View whole_view, rightNullView, leftbackView;

    private View selectshootingmodellivehintlayoutRotateView;

    private View leftullView;


    public SelectShootingModelLiveStreamHintDialog(Context context, int themeResId, int currentDegrees) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegrees;
        view = LayoutInflater.from(context).inflate(R.layout.selectshootingmodellivestreamdialoglayout, null);

        whole_view = view.findViewById(R.id.whole_view);
        rightNullView = view.findViewById(R.id.rightNullView);
        leftullView = view.findViewById(R.id.leftNullView);
        leftbackView = view.findViewById(R.id.leftbackView);
        selectshootingmodellivehintlayoutRotateView = view.findViewById(R.id.selectshootingmodellivehintlayoutRotateView);
        exitlivestream = view.findViewById(R.id.exitlivestream);
        selectshootingmodellivehintlayoutRotateView.setOnClickListener(this);
        exitlivestream.setOnClickListener(this);
        leftullView.setOnClickListener(this);
        rightNullView.setOnClickListener(this);
        leftbackView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs onCreate, which attaches the inflated view, so rotation and animation are
        // applied only after the window has content.
        show();
        onOrientationChanged(currentDegrees);
        showAnimate();
    }


    /**
     * Overrides the default cancel, so the back key still closes the dialog with the exit
     * animation and dismiss event even though it is not cancellable.
     */
    @Override
    public void onBackPressed() {
        dismissnimate(false);
    }

    @Override
    public void onOrientationChanged(int degress) {
        // Unknown angles fall to the default branches and reset both rotations to 0. Example: with
        // left-hand off, 90 turns whole_view to 180 and leaves the panel at 0. With left-hand on,
        // 90 keeps whole_view at 0 and turns the panel to 180.
        int wholerotate, rotate = 0;
        float imageTranslationX = 0;
        this.currentDegress = degress;
        Log.d("adfadfads", "onOrientationChanged: " + degress);
        // Reads the left-hand flag from the account singleton; angles 0 and 180 give the same
        // result either way, so only 90 and 270 differ.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch) {
            switch (degress) {
                case 0:
                    wholerotate = 0;
                    rotate = 270;
                    break;
                case 90:
                    wholerotate = 0;
                    rotate = 180;
                    break;

                case 180:
                    wholerotate = 180;
                    rotate = 270;
                    break;
                case 270:
                    wholerotate = 180;
                    rotate = 180;
                    break;
                default:
                    wholerotate = 0;
                    rotate = 0;
                    break;
            }
        } else {
            switch (degress) {
                case 0:
                    wholerotate = 0;
                    rotate = 270;
                    break;
                case 90:
                    wholerotate = 180;
                    rotate = 0;
                    break;

                case 180:
                    wholerotate = 180;
                    rotate = 270;
                    break;
                case 270:
                    wholerotate = 0;
                    rotate = 0;
                    break;
                default:
                    wholerotate = 0;
                    rotate = 0;
                    break;
            }
        }


        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(whole_view, "rotation", wholerotate));
        set.playTogether(ObjectAnimator.ofFloat(selectshootingmodellivehintlayoutRotateView, "rotation", rotate));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectshootingmodellivehintlayoutRotateView.getLayoutParams();
        // At 0 and 180 the panel takes wholeHeight as its width and 240 dp as its height, then
        // shifts left by half the difference. Example: wholeHeight 1080 px and 240 dp as 720 px
        // give -(1080 - 720) / 2 = -180. The division is integer, so an odd difference is
        // truncated before the result becomes a float.
        if (degress == 0 || degress == 180) {
            layoutParams.width = Communication.getInstance().wholeHeight;
            layoutParams.height = UtilFunction.dip2px(context, 240);
            imageTranslationX = (-(Communication.getInstance().wholeHeight - UtilFunction.dip2px(context, 240))) / 2;
        } else {
            // At 90, 270 and any other angle, the panel is 240 dp wide, fills the height and has
            // no offset.
            layoutParams.width = UtilFunction.dip2px(context, 240);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageTranslationX = 0;
        }
       set.playTogether(ObjectAnimator.ofFloat(selectshootingmodellivehintlayoutRotateView, "translationX", imageTranslationX));
        selectshootingmodellivehintlayoutRotateView.setLayoutParams(layoutParams);
        // A zero duration on the set, which holds all three animators via playTogether, applies
        // rotation and offset at once instead of animating them.
        set.setDuration(0);
        set.start();
    }


    private void showAnimate() {
        AnimationUtil.lens_vertical_left_in(context, selectshootingmodellivehintlayoutRotateView);
    }

    /**
     * Turns off taps on the two side views, the back view and the exit button first, so a second
     * tap cannot start another exit animation.
     */
    public void dismissnimate(boolean isJumpTrackObjectFun) {
        rightNullView.setClickable(false);
        leftullView.setClickable(false);
        leftbackView.setClickable(false);
        exitlivestream.setClickable(false);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectshootingmodellivehintlayoutRotateView.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        // true picks the scale-out animation and suppresses the dismiss event; the back key and
        // every handled tap pass false.
        if (isJumpTrackObjectFun) {
            AnimationUtil.scale_left_out(context, selectshootingmodellivehintlayoutRotateView, animationListener);
        } else {
            AnimationUtil.lens_vertical_left_out(context, selectshootingmodellivehintlayoutRotateView, animationListener);
        }

        if (!isJumpTrackObjectFun) {
            // Posted as soon as the exit animation starts, not when the dialog is actually
            // dismissed.
            EventBus.getDefault().post(new BroadcastActionEvent("action_select_shootingmodel_livestream_dialog_dissmiss"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exitlivestream) {
            // dismissnimate(false) posts its dismiss event first, so listeners receive it before
            // the exit event.
            dismissnimate(false);
            EventBus.getDefault().post(new BroadcastActionEvent("action_click_dialog_exit_livestream"));
        } else if (id == R.id.rightNullView) {
            dismissnimate(false);
        } else if (id == R.id.leftbackView) {
            dismissnimate(false);
        }
    }


    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

}
