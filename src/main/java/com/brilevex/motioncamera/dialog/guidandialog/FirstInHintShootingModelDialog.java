/*
 * Displays a full-screen, non-cancelable overlay with one HTML-formatted hint. The overlay is
 * turned to match the device angle and the left-hand setting from MotioncameraAccount. The
 * constructor inflates the layout, calls show() so onCreate sets it as content, wires both click
 * targets, zooms clickView in from the left and applies the first rotation. A tap on clickView or
 * clickNullView stores false through SharedPreferencesUtils, disables both targets, starts the
 * left exit zoom and calls showNext(2) at once. The dialog is dismissed only after that zoom ends.
 */
package com.brilevex.motioncamera.dialog.guidandialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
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

public class FirstInHintShootingModelDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private View view;

    private TextView hintText;

    private View dialogWholeView;
    private View clickNullView;
    private View clickView;
    private View rotateView;

    private FirstInHintInterface firstInHintInterface;

    public FirstInHintShootingModelDialog(Context context, int themeResId, int degress, final FirstInHintInterface firstInHintInterface) {
        super(context, themeResId);
        this.context = context;
        currentDegress = degress;
        this.firstInHintInterface = firstInHintInterface;

        // Inflated before show() because the first show() runs onCreate, which installs this view
        // as the content.
        view = LayoutInflater.from(context).inflate(R.layout.firstinhintshootingmodeldialog_layout, null);

        dialogWholeView = view.findViewById(R.id.dialogWholeView);
        clickNullView = view.findViewById(R.id.clickNullView);
        clickView = view.findViewById(R.id.clickView);
        rotateView = view.findViewById(R.id.rotateView);

        hintText = view.findViewById(R.id.hintText);
        String a = context.getString(R.string.m_first_in_hint_b);
        hintText.setText(Html.fromHtml(a));

        // Outside touches and the back key do not close the overlay; onClick is the path that
        // does.
        setCanceledOnTouchOutside(false);//点击屏幕
        setCancelable(false);

        show();

        clickNullView.setOnClickListener(this);
        clickView.setOnClickListener(this);
        showAnimate();

        // Applies the initial angle; values other than 0, 90, 180 or 270 leave dialogWholeView
        // unrotated.
        onOrientationChanged(degress);
    }

    /**
     * Right-handed at 90 or 180 sets dialogWholeView to 180, otherwise 0, and rotateView to 0.
     * Left-handed sets rotateView to 180 and dialogWholeView to 180 only for 180 or 270, so
     * left-handed at 0 gives 0 and 180.
     */
    @Override
    public void onOrientationChanged(int degress){
        currentDegress = degress;
        super.onOrientationChanged(degress);
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        int dialogWholeViewDegress = 0;
        int rotateViewDegress = 0;
        if (lefthandSwitch) {
            rotateViewDegress = 180;
            if (degress == 180 || degress == 270) {
                dialogWholeViewDegress = 180;
            }
        }else {
            if (degress == 90 || degress == 180) {
                dialogWholeViewDegress = 180;
            }
        }
        // Zero duration applies the absolute targets at once, so each call fully overwrites the
        // angles set by the previous one.
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(ObjectAnimator.ofFloat(dialogWholeView,"rotation",dialogWholeViewDegress));
        animationSet.playTogether(ObjectAnimator.ofFloat(rotateView,"rotation", rotateViewDegress));
        animationSet.setDuration(0);
        animationSet.start();
    }

    private void showAnimate() {
        // Uses the two-argument zoom_left_in, so nothing runs when the entry zoom starts or ends.
        AnimationUtil. zoom_left_in(context, clickView);
    }

    private void dismissnimate() {
        AnimationUtil. zoom_left_out(context, clickView, new Animation.AnimationListener() {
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
        if (id == R.id.clickNullView || id == R.id.clickView) {
            // Saves false, with the Communication flag as the third argument, before the exit zoom
            // starts.
            SharedPreferencesUtils.saveFirstInHintShootingModel(context, false, Communication.getInstance().isVmateLite());
            // Disabling both targets first keeps a second tap from restarting the exit zoom or
            // calling showNext(2) twice.
            clickNullView.setClickable(false);
            clickView.setClickable(false);
            dismissnimate();
            // Runs as soon as the exit zoom is started, not when it ends, so the next step can
            // appear while this one is still animating out.
            firstInHintInterface.showNext(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        // A full-size, fullscreen-flagged window lets the overlay cover the entire display.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
