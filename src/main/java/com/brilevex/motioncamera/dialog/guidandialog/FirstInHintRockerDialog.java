/*
 * Displays a full-screen, non-cancelable overlay with two HTML-formatted hint texts and an
 * animated image loaded by Glide. The overlay is turned for the device angle and the left-hand
 * setting from MotioncameraAccount. The constructor inflates the layout, calls show() so onCreate
 * installs it, wires both click targets, starts the entry zoom on clickView3 and applies the first
 * rotation. Tapping clickNullView or clickView3 disables both and starts the exit zoom, and the
 * flag is saved straight away. Unlike the other steps, showNext(4) and dismiss wait for the exit
 * zoom to end.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.utils.AnimationUtil;

public class FirstInHintRockerDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private View view;

    private TextView hintText3;
    private TextView hintText4;
    private ImageView gif3;

    private View dialogWholeView;
    private View clickNullView;
    private View clickView3;
    private View rotateView3;

    private FirstInHintInterface firstInHintInterface;

    public FirstInHintRockerDialog(Context context, int themeResId, int degress, final FirstInHintInterface firstInHintInterface) {
        super(context, themeResId);
        this.context = context;
        currentDegress = degress;
        this.firstInHintInterface = firstInHintInterface;

        // Inflated with a null parent because onCreate installs it as the content view; it must be
        // ready before show(), which triggers onCreate the first time.
        view = LayoutInflater.from(context).inflate(R.layout.firstinhintrockerdialog_layout, null);

        dialogWholeView = view.findViewById(R.id.dialogWholeView);
        clickNullView = view.findViewById(R.id.clickNullView);
        clickView3 = view.findViewById(R.id.clickView3);
        rotateView3 = view.findViewById(R.id.rotateView3);

        hintText3 = view.findViewById(R.id.hintText3);
        hintText4 = view.findViewById(R.id.hintText4);
        gif3 = view.findViewById(R.id.gif3);

        String f = context.getString(R.string.m_first_in_f);
        hintText3.setText(Html.fromHtml(f));
        String ff = context.getString(R.string.m_first_in_ff);
        hintText4.setText(Html.fromHtml(ff));
        // Glide loads the animated drawable into gif3 asynchronously and plays it.
        Glide.with(context).load(R.drawable.gifhintb).into(gif3);

        // Outside touches and the back key are both ignored, so the overlay closes through
        // onClick.
        setCanceledOnTouchOutside(false);//点击屏幕
        setCancelable(false);

        show();

        clickNullView.setOnClickListener(this);
        clickView3.setOnClickListener(this);
        showAnimate();

        // Sets the starting rotation; angles other than 0, 90, 180 or 270 leave dialogWholeView at
        // 0.
        onOrientationChanged(degress);
    }


    /**
     * Targets are absolute angles. Left-handed at 270 gives dialogWholeView 180 and rotateView3
     * 180, while left-handed at 90 gives 0 and 180. Right-handed at 90 gives dialogWholeView 180
     * and rotateView3 0, and right-handed at 270 gives 0 for both.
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
        // Zero duration applies the angles immediately; since rotateView3 is always given a
        // target, switching back to right-handed also returns it to 0.
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(ObjectAnimator.ofFloat(dialogWholeView,"rotation",dialogWholeViewDegress));
        animationSet.playTogether(ObjectAnimator.ofFloat(rotateView3,"rotation", rotateViewDegress));
        animationSet.setDuration(0);
        animationSet.start();
    }

    private void showAnimate() {
        AnimationUtil.zoom_right_in(context, clickView3, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // As the entry zoom begins, clickView3 is made visible and both targets clickable,
                // whatever state the layout gave them.
                clickView3.setVisibility(View.VISIBLE);
                clickNullView.setClickable(true);
                clickView3.setClickable(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void dismissnimate() {
        AnimationUtil.zoom_right_out(context, clickView3, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clickView3 is hidden and showNext(4) runs before dismiss, so the next step is
                // requested only after the exit zoom has finished.
                clickView3.setVisibility(View.GONE);
                firstInHintInterface.showNext(4);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Runs right after the exit zoom is started, not in its end callback, so the flag is
        // stored even if the animation never reports its end.
        SharedPreferencesUtils.saveFirstInHintRoker(context,false, Communication.getInstance().isVmateLite());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches do the same thing: they disable both targets so that further taps during
        // the exit zoom cannot restart it or request the next step again.
        if (id == R.id.clickNullView) {
            clickNullView.setClickable(false);
            clickView3.setClickable(false);
            dismissnimate();
        } else if (id == R.id.clickView3) {
            clickNullView.setClickable(false);
            clickView3.setClickable(false);
            dismissnimate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        // The window spans the screen with the fullscreen flag so the overlay covers the display.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
