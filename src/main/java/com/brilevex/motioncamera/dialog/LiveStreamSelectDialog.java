/*
 * Shows a full-screen dialog whose panel slides in and offers three live-stream targets: rtmp,
 * youtube and facebook. The constructor wires the clicks and calls show(). It then posts
 * "action_right_dialog_show" true on EventBus, starts the slide-in and applies the rotation for
 * the given degrees. Choosing a target or closing goes through setDialogDismiss. That method posts
 * the matching false event, slides the panel out and calls dismiss() only when the exit animation
 * ends. A platform choice is posted as a BroadcastActionEvent with code 1, 2 or 3. Slide direction
 * comes from the left-hand setting and the degrees given at construction, with the same rule for
 * entry and exit.
 */
package com.brilevex.motioncamera.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.UtilFunction;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播选择，弹框
 */
public class LiveStreamSelectDialog extends BaseDialog implements View.OnClickListener {
    Context context;
    /**
     * Outer view that fills the screen; it is the target of the slide animations, of the outer
     * rotation and of the tap-to-close listener.
     */
    private View bluetoothconnectwholeview;
    private View view;
    /**
     * Set only by the constructor; onOrientationChanged does not update it, so slide direction
     * always follows the opening orientation.
     */
    private int currentDegress = 0;
    /**
     * Inner panel that onOrientationChanged resizes and rotates.
     */
    private View showView;
    private View rtmp;
    private View youtube;
    private View facebook;
    public LiveStreamSelectDialog(Context context, int theme, int currentDegress) {
        super(context, theme);
        this.context = context;
        this.currentDegress = currentDegress;
        view = LayoutInflater.from(context).inflate(R.layout.livestreamselectdialoglayout,null);
        bluetoothconnectwholeview = view.findViewById(R.id.bluetoothconnectwholeview);
        showView = view.findViewById(R.id.showView);
        rtmp = view.findViewById(R.id.rtmp);
        youtube = view.findViewById(R.id.youtube);
        facebook = view.findViewById(R.id.facebook);

        // The showView listener matches no branch in onClick, so taps on the panel's background
        // are consumed without closing the dialog, while taps on the outer view close it.
        bluetoothconnectwholeview.setOnClickListener(this);
        showView.setOnClickListener(this);
        rtmp.setOnClickListener(this);
        youtube.setOnClickListener(this);
        facebook.setOnClickListener(this);

        // 设置触摸屏幕消失Dialog
		setCanceledOnTouchOutside(true);
		// Cancelable is true, but onBackPressed is overridden, so back goes through the animated
		// setDialogDismiss.
		setCancelable(true);

        show();
        // Paired with the false event posted at the start of setDialogDismiss.
        EventBus.getDefault().post(new BroadcastActionEvent("action_right_dialog_show", true));

        setDialogShow();
        // Applies the size and rotations for the orientation passed to the constructor.
        onOrientationChanged(currentDegress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setLayout(-1, -1);
        // FLAG_FULLSCREEN hides the status bar while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    /**
     * Routes back through setDialogDismiss, so the exit animation and the false event still happen
     * before dismissal.
     */
    @Override
    public void onBackPressed() {
        // 按返回键
        setDialogDismiss();
    }
    @Override
    public void onOrientationChanged(int current) {
        if (showView == null){
            return;
        }
        // The cast requires the panel's layout params to be RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showView.getLayoutParams();
        // Example: at 90 or 270 the panel is 240dp wide. At 0 or 180 it is
        // Communication.wholeHeight minus 20dp, converted with UtilFunction.dip2px.
        if (current == 270 || current == 90){
            params.width = UtilFunction.dip2px(context,240);
        }else{
            params.width = Communication.getInstance().wholeHeight - UtilFunction.dip2px(context,20);
        }

        showView.setLayoutParams(params);

        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        // A duration of 0 makes both rotations jump straight to their targets with no visible
        // motion.
        long time = 0;
        AnimatorSet animatorSet = new AnimatorSet();

        float rotationShowView = 0;
        float rotationWhole = 0;
        // Example: at 90 with left-hand off the panel stays at 0 and the outer view turns 180;
        // with left-hand on the panel turns 180 and the outer view stays at 0. At 0 and 180 the
        // panel turns 270 whatever the setting. Any value other than the four cases resets both to
        // 0.
        switch(current){
            case 0:{
                rotationShowView = 270;
                rotationWhole = 0;
                break;
            }
            case 90:{
                if (lefthandSwitch) {
                    rotationShowView = 180;
                    rotationWhole = 0;
                }else{
                    rotationShowView = 0;
                    rotationWhole = 180;
                }
                break;
            }
            case 180:{
                rotationShowView = 270;
                rotationWhole = 180;
                break;
            }
            case 270:{
                if (lefthandSwitch) {
                    rotationShowView = 180;
                    rotationWhole = 180;
                }else{
                    rotationShowView = 0;
                    rotationWhole = 0;
                }
                break;
            }
            default:{
                rotationShowView = 0;
                rotationWhole = 0;
                break;
            }
        }
        // Both calls add to the same set, so the panel and outer-view rotations start together.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(showView, "rotation",rotationShowView)
        );
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(bluetoothconnectwholeview, "rotation",rotationWhole)
        );
        animatorSet.setDuration(time);
        animatorSet.start();
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Ids are compared in an if chain; an id matching no branch, such as showView's, does
        // nothing.
        if (i == R.id.bluetoothconnectwholeview) {
            setDialogDismiss();

        } else if (i == R.id.rtmp) {
            // The exit animation only starts here. The platform event is posted at once, before
            // the dialog is dismissed at the end of the animation.
            setDialogDismiss();
            EventBus.getDefault().post(new BroadcastActionEvent("action_click_select_livestream_platform", new Integer(1)));
        } else if (i == R.id.youtube) {
            setDialogDismiss();
            EventBus.getDefault().post(new BroadcastActionEvent("action_click_select_livestream_platform", new Integer(2)));
        } else if (i == R.id.facebook) {
            setDialogDismiss();
            EventBus.getDefault().post(new BroadcastActionEvent("action_click_select_livestream_platform", new Integer(3)));
        }

    }
    /**
     * Picks the slide-in direction. With left-hand on, 270 or 180 slide from the left and others
     * from the right. With left-hand off, 270 or 0 slide from the right and others from the left.
     * The view becomes visible when the animation starts.
     */
    private void setDialogShow() {

        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch) {

            if (currentDegress == 270 || currentDegress == 180) {
                AnimationUtil.setViewLeftInOut(context, bluetoothconnectwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }else{
                AnimationUtil.setViewRightInOut(context, bluetoothconnectwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }else{
            if (currentDegress == 270 || currentDegress == 0) {
                AnimationUtil.setViewRightInOut(context, bluetoothconnectwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }else {
                AnimationUtil.setViewLeftInOut(context, bluetoothconnectwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }
    /**
     * Posts the hide event first. It then slides the outer view out in the same direction it
     * entered and calls dismiss() in onAnimationEnd, so the dialog stays open until the animation
     * finishes.
     */
    public void setDialogDismiss() {
        EventBus.getDefault().post(new BroadcastActionEvent("action_right_dialog_show", false));

        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch) {
            // Same direction rule as setDialogShow, so the panel leaves the way it came in.
            if (currentDegress == 270 || currentDegress == 180) {
                AnimationUtil.setViewLeftInOut(context, bluetoothconnectwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view is set GONE before dismissal so it does not reappear at its
                        // original position after the out-animation.
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.GONE);
                        }
                        // The qualified this is needed inside the anonymous listener to reach the
                        // dialog's dismiss().
                        LiveStreamSelectDialog.this.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }else{
                AnimationUtil.setViewRightInOut(context, bluetoothconnectwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.GONE);
                        }
                        LiveStreamSelectDialog.this.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

        }else{
            if (currentDegress == 270 || currentDegress == 0) {
                AnimationUtil.setViewRightInOut(context, bluetoothconnectwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.GONE);
                        }
                        LiveStreamSelectDialog.this.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }else{
                AnimationUtil.setViewLeftInOut(context, bluetoothconnectwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.GONE);
                        }
                        LiveStreamSelectDialog.this.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }
}
