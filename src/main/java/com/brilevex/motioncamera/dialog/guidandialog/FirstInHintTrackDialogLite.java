/*
 * Displays the same kind of flipped, full-screen, non-cancelable overlay as
 * FirstInHintTrackDialog, using its own layout and the m_first_in_gg hint text. The overlay
 * follows the device angle and the left-hand setting from MotioncameraAccount. The constructor
 * inflates the layout, calls show() so onCreate installs it, wires both targets, zooms clickView
 * in from the top and applies the first orientation. clickNullView appears once the entry zoom
 * ends. A tap on either target saves false with a third argument of true, disables both, starts
 * the exit zoom and calls showNext(5) immediately; dismiss follows the end of the exit zoom.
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
import com.brilevex.motioncamera.utils.AnimationUtil;

public class FirstInHintTrackDialogLite extends BaseDialog implements View.OnClickListener {

    private Context context;
    private View view;

    private TextView hintText;
    private ImageView gif;

    private View dialogWholeView;
    private View clickNullView;
    private View clickView;
    private View rotateView;

    private FirstInHintInterface firstInHintInterface;

    public FirstInHintTrackDialogLite(Context context, int themeResId, int degress, final FirstInHintInterface firstInHintInterface) {
        super(context, themeResId);
        this.context = context;
        currentDegress = degress;
        this.firstInHintInterface = firstInHintInterface;

        // The view has to exist before show(), whose first call runs onCreate and installs it as
        // the content.
        view = LayoutInflater.from(context).inflate(R.layout.firstinhinttrackdialog_layout_lite, null);

        dialogWholeView = view.findViewById(R.id.dialogWholeView);
        clickNullView = view.findViewById(R.id.clickNullView);
        clickView = view.findViewById(R.id.clickView);
        rotateView = view.findViewById(R.id.rotateView);

        hintText = view.findViewById(R.id.hintText);
        gif = view.findViewById(R.id.gif);
        // Glide fetches the animated drawable asynchronously and plays it in gif.
        Glide.with(context).load(R.drawable.gifhintc).into(gif);

        String gg = context.getString(R.string.m_first_in_gg);
        hintText.setText(Html.fromHtml(gg));

        // Neither outside touches nor the back key dismiss the overlay, so closing normally goes
        // through onClick.
        setCanceledOnTouchOutside(false);//点击屏幕
        setCancelable(false);

        show();

        clickNullView.setOnClickListener(this);
        clickView.setOnClickListener(this);
        showAnimate();

        // Applies the initial orientation; angles outside 0, 90, 180 and 270 leave the in-plane
        // turn of dialogWholeView at 0.
        onOrientationChanged(degress);
    }


    /**
     * Left-handed mirrors dialogWholeView top to bottom with rotationX 180 and turns it 180 for
     * 180 or 270. It also gives rotateView rotationX 180 and rotation 180. Right-handed sets all
     * of those to 0, and dialogWholeView turns 180 for 90 or 180. For instance, right-handed at
     * 180 gives dialogWholeView rotation 180 with no flips.
     */
    @Override
    public void onOrientationChanged(int degress){
        currentDegress = degress;
        super.onOrientationChanged(degress);
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        int dialogWholeViewDegress = 0;
        AnimatorSet animationSet = new AnimatorSet();
        if (lefthandSwitch) {
            if (degress == 180 || degress == 270) {
                dialogWholeViewDegress = 180;
            }
            animationSet.playTogether(ObjectAnimator.ofFloat(dialogWholeView,"rotationX",180));
            animationSet.playTogether(ObjectAnimator.ofFloat(rotateView,"rotationX", 180));
            animationSet.playTogether(ObjectAnimator.ofFloat(rotateView,"rotation", 180));
        }else {
            if (degress == 90 || degress == 180) {
                dialogWholeViewDegress = 180;
            }
            // Writing 0 here is required, since flips left by an earlier left-handed call persist
            // on the views.
            animationSet.playTogether(ObjectAnimator.ofFloat(dialogWholeView,"rotationX",0));
            animationSet.playTogether(ObjectAnimator.ofFloat(rotateView,"rotationX", 0));
            animationSet.playTogether(ObjectAnimator.ofFloat(rotateView,"rotation", 0));
        }
        // Added after either branch so the in-plane turn always applies on top of the chosen flip;
        // zero duration makes all targets take effect immediately.
        animationSet.playTogether(ObjectAnimator.ofFloat(dialogWholeView,"rotation",dialogWholeViewDegress));
        animationSet.setDuration(0);
        animationSet.start();
    }

    private void showAnimate() {
        AnimationUtil.zoom_top_in(context, clickView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clickNullView becomes visible only when the entry zoom of clickView has
                // finished.
                clickNullView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void dismissnimate() {
        AnimationUtil.zoom_top_out(context, clickView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the exit zoom ends, both targets are hidden and then the dialog is
                // dismissed.
                clickView.setVisibility(View.GONE);
                clickNullView.setVisibility(View.GONE);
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
            // Passes true as the third argument, where FirstInHintTrackDialog passes false to the
            // same call.
            SharedPreferencesUtils.saveFirstInHintTrack(context,false, true);
            // Both targets are disabled first, so extra taps cannot restart the exit zoom or
            // repeat showNext(5).
            clickNullView.setClickable(false);
            clickView.setClickable(false);
            dismissnimate();
            // Runs straight after the exit zoom is started, so the next step is requested before
            // this dialog dismisses itself.
            firstInHintInterface.showNext(5);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        // A full-size, fullscreen-flagged window makes the overlay cover the whole display.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
