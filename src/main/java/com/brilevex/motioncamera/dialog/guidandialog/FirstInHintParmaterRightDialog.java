/*
 * Displays a full-screen, non-cancelable overlay with one HTML-formatted hint. The overlay is
 * turned to suit the device angle and the left-hand setting read from MotioncameraAccount. The
 * constructor inflates the layout, calls show() so onCreate installs it, wires both click targets,
 * starts the entry zoom on clickView and applies the first rotation. A tap on clickView or
 * clickNullView saves false through SharedPreferencesUtils, disables both targets, starts the exit
 * zoom and calls showNext(1) at once. The dialog itself is dismissed only when the exit zoom ends.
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

public class FirstInHintParmaterRightDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private View view;

    private TextView hintText;

    private View dialogWholeView;
    private View clickNullView;
    private View clickView;
    private View rotateView;

    private FirstInHintInterface firstInHintInterface;

    public FirstInHintParmaterRightDialog(Context context, int themeResId , int degress, final FirstInHintInterface firstInHintInterface) {
        super(context, themeResId);
        this.context = context;
        currentDegress = degress;
        this.firstInHintInterface = firstInHintInterface;

        // Inflated with a null parent because onCreate later makes it the whole content view; it
        // must exist before show() below, since the first show() triggers onCreate.
        view = LayoutInflater.from(context).inflate(R.layout.firstinhintparmaterrightdialog_layout, null);

        dialogWholeView = view.findViewById(R.id.dialogWholeView);
        clickNullView = view.findViewById(R.id.clickNullView);
        clickView = view.findViewById(R.id.clickView);
        rotateView = view.findViewById(R.id.rotateView);

        hintText = view.findViewById(R.id.hintText);
        String a = context.getString(R.string.m_first_in_hint_a);
        hintText.setText(Html.fromHtml(a));

        // Neither outside touches nor the back key close the overlay, so the normal way out is
        // through onClick.
        setCanceledOnTouchOutside(false);//点击屏幕
        setCancelable(false);

        show();

        // Listeners are attached after show(); the views already exist because they came from the
        // inflated layout above.
        clickNullView.setOnClickListener(this);
        clickView.setOnClickListener(this);
        showAnimate();

        // Applies the starting angle at once; for values other than 0, 90, 180 or 270,
        // dialogWholeView stays at 0.
        onOrientationChanged(degress);
    }
    /**
     * Maps the angle and handedness to absolute target rotations. Right-handed at 90 or 180 gives
     * dialogWholeView 180, and at 0 or 270 it gives 0, with rotateView at 0 in every case.
     * Left-handed always gives rotateView 180, and dialogWholeView 180 only for 180 or 270, so
     * left-handed at 90 yields 0 and 180.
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
        // A zero duration makes the animators jump straight to their targets; because targets are
        // absolute, each call replaces the earlier angles, including setting rotateView back to 0.
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(ObjectAnimator.ofFloat(dialogWholeView,"rotation",dialogWholeViewDegress));
        animationSet.playTogether(ObjectAnimator.ofFloat(rotateView,"rotation", rotateViewDegress));
        animationSet.setDuration(0);
        animationSet.start();
    }

    private void showAnimate() {
        AnimationUtil.zoom_right_in(context, clickView, null);
    }

    private void dismissnimate() {
        AnimationUtil.zoom_right_out(context, clickView, new Animation.AnimationListener() {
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
            // Stores false, passing the Communication flag as the third argument, before the exit
            // animation begins.
            SharedPreferencesUtils.saveFirstInhintPamaterRight(context,false, Communication.getInstance().isVmateLite());
            // Both targets become unclickable first, so a second tap during the exit zoom cannot
            // restart it or call showNext again.
            clickNullView.setClickable(false);
            clickView.setClickable(false);
            dismissnimate();
            // Called right after the exit zoom starts rather than when it ends, so the next step
            // is requested while this dialog is still animating out.
            firstInHintInterface.showNext(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        // The window fills the screen and is flagged fullscreen so the overlay covers the whole
        // display.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
