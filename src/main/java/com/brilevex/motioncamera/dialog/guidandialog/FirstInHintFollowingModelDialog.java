/*
 * Shows a full-screen, non-cancelable first-time hint for following mode, with a card that zooms
 * in from the left. A tap on the card or on the empty area saves the hint as seen, passing
 * Communication's isVmateLite() value. It then starts the zoom-out, tells the FirstInHintInterface
 * to show the next hint with flag 3, and dismisses the dialog once the animation ends.
 * onOrientationChanged is overridden to turn the whole dialog and rotateView by fixed angles that
 * depend on the degrees and the left-hand setting.
 */
package com.brilevex.motioncamera.dialog.guidandialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.utils.AnimationUtil;

public class FirstInHintFollowingModelDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private View view;
    private View dialogWholeView;
    private View clickNullView, clickView;
    private View rotateView;
    private FirstInHintInterface firstInHintInterface;
    private TextView hintText;

    public FirstInHintFollowingModelDialog(Context context, int themeResId, int currentDegress, FirstInHintInterface firstInHintInterface) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegress;
        this.firstInHintInterface = firstInHintInterface;
        view = LayoutInflater.from(context).inflate(R.layout.firstinhintfollowingmodeldialog_layout, null);
        dialogWholeView = view.findViewById(R.id.dialogWholeView);
        clickNullView = view.findViewById(R.id.clickNullView);
        clickView = view.findViewById(R.id.clickView);
        rotateView = view.findViewById(R.id.rotateView);
        hintText = view.findViewById(R.id.hintText);

        hintText.setText(Html.fromHtml(context.getString(R.string.m_first_in_hint_c)));

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        clickNullView.setOnClickListener(this);
        clickView.setOnClickListener(this);

        showAnimate();
        onOrientationChanged(currentDegress);
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // Stores the new degrees before the base handling runs, so the inherited field matches the
        // latest call.
        this.currentDegress = degrees;
        super.onOrientationChanged(degrees);
        // Read on each call, so a change to the left-hand setting takes effect at the next
        // orientation change.
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        int dialogSetDegrees = 0;
        int viewSetDegrees = 0;
        // In left-hand mode, 270 or 180 turns the dialog by 180 and rotateView is always 180, so
        // 270 gives 180/180 and 90 gives 0/180. Otherwise, 90 or 180 turns the dialog by 180 and
        // rotateView stays at 0, so 90 gives 180/0 and 270 gives 0/0.
        if (lefthandSwitch) {
            if (degrees == 270 || degrees == 180) {
                dialogSetDegrees = 180;
            }
            viewSetDegrees = 180;
        } else {
            if (degrees == 90 || degrees == 180) {
                dialogSetDegrees = 180;
            }
        }
        // Both animators go into one set, and a zero duration applies the rotations at once.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(dialogWholeView, "rotation", dialogSetDegrees));
        animatorSet.playTogether(ObjectAnimator.ofFloat(rotateView, "rotation", viewSetDegrees));
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    private void showAnimate() {
        AnimationUtil.zoom_left_in(context, clickView);
    }

    private void dismissnimate() {
        AnimationUtil.zoom_left_out(context, clickView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clickView.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both views are disabled right away so that a second tap cannot save, animate and call
        // showNext again.
        if (id == R.id.clickNullView || id == R.id.clickView) {
            SharedPreferencesUtils.saveFirstInHintFollowingModel(context, false, Communication.getInstance().isVmateLite());
            clickNullView.setClickable(false);
            clickView.setClickable(false);
            dismissnimate();
            // showNext runs immediately while this dialog is still zooming out, so the next hint
            // is requested before this one is gone.
            firstInHintInterface.showNext(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
