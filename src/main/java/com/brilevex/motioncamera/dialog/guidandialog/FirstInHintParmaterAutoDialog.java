/*
 * A full-screen hint that cannot be cancelled, showing one HTML-formatted string in two variants:
 * clickView for 90/270 and clickViewP for 0/180. The constructor shows the dialog, wires the tap
 * targets, starts a zoom-in on the variant for the current orientation and then applies the
 * orientation. isDoningAnimate is shared by the zoom callbacks and onOrientationChanged, so an
 * orientation change during a zoom only rotates views and leaves their visibility to the
 * animation's end callback. Any tap starts a zoom-out whose end hides both variants and dismisses.
 */
package com.brilevex.motioncamera.dialog.guidandialog;

import android.animation.Animator;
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
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.utils.AnimationUtil;

public class FirstInHintParmaterAutoDialog extends BaseDialog implements View.OnClickListener {

    private View view;
    private View dialogWholeView;
    private View clickView;
    private View clickNullView;
    private View clickViewP;
    private TextView hintTextP;
    private TextView hintText;
    private Context context;
    /**
     * True from the start of a zoom-in or zoom-out until its end callback; while true, orientation
     * changes only rotate.
     */
    private boolean isDoningAnimate;

    public FirstInHintParmaterAutoDialog(Context context, int themeResId, int mlocation) {
        super(context, themeResId);
        this.context = context;
        currentDegress = mlocation;
        view = LayoutInflater.from(context).inflate(R.layout.firstinhintparmaterautodialog_layout, null);
        dialogWholeView = view.findViewById(R.id.dialogWholeView);
        clickNullView = view.findViewById(R.id.clickNullView);
        clickView = view.findViewById(R.id.clickView);
        hintText = view.findViewById(R.id.hintText);
        clickViewP = view.findViewById(R.id.clickViewP);
        hintTextP = view.findViewById(R.id.hintTextP);
        hintText.setText(Html.fromHtml(context.getString(R.string.m_first_in_i)));
        hintTextP.setText(Html.fromHtml(context.getString(R.string.m_first_in_i)));
        setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes it; only the three tap targets do.
        setCancelable(false);
        show();
        clickNullView.setOnClickListener(this);
        clickView.setOnClickListener(this);
        clickViewP.setOnClickListener(this);
        // Runs before onOrientationChanged, so the flag is already set and the first orientation
        // pass does not touch visibility.
        showAnimate();
        onOrientationChanged(mlocation);
    }

    @Override
    public void onOrientationChanged(int mlocation) {
        this.currentDegress = mlocation;
        super.onOrientationChanged(mlocation);
        AnimatorSet setwhole = new AnimatorSet();
        int wholerotation = 0;
        int hintrotation = 0;
        // Left-hand mode: 180/270 turn the whole layout 180 and 0/90 leave it, and hintText is
        // always turned 180; right-hand mode: 90/180 give 180, 0/270 give 0, and hintText stays at
        // 0. So at 90, left-hand gives whole 0 and hint 180, while right-hand gives whole 180 and
        // hint 0.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch) {
            switch (mlocation) {
                case 180:
                    wholerotation = 180;
                    break;
                case 270:
                    wholerotation = 180;
                    break;
                case 0:
                    wholerotation = 0;
                    break;
                case 90:
                    wholerotation = 0;
                    break;
                default:
                    break;
            }
            hintrotation = 180;
        } else {
            switch (mlocation) {
                case 90:
                    wholerotation = 180;
                    break;
                case 180:
                    wholerotation = 180;
                    break;
                case 270:
                    wholerotation = 0;
                    break;
                case 0:
                    wholerotation = 0;
                    break;
                default:
                    break;
            }
        }
        Animator w1 = ObjectAnimator.ofFloat(dialogWholeView,
                "rotation", wholerotation);
        setwhole.playTogether(w1);
        //hint
        Animator h1 = ObjectAnimator.ofFloat(hintText,
                "rotation", hintrotation);
        setwhole.playTogether(h1);
        // A zero duration makes the rotation take effect at once.
        setwhole.setDuration(0);
        setwhole.start();
        // During a zoom, the end callback sets visibility from currentDegress, so this is skipped.
        if (!isDoningAnimate) {
            if (mlocation == 0 || mlocation == 180) {
                clickView.setVisibility(View.INVISIBLE);
                clickViewP.setVisibility(View.VISIBLE);
            } else {
                clickView.setVisibility(View.VISIBLE);
                clickViewP.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on gaining focus, when clickViewP has been laid out and its width and height are
        // measured.
        if (hasFocus) {
            if (clickViewP != null) {
                changeclickViewPPosition();
            }
        }
    }

    private void changeclickViewPPosition() {
        AnimatorSet setwhole = new AnimatorSet();
        Animator w1 = ObjectAnimator.ofFloat(clickViewP, "translationX",
                (clickViewP.getWidth() - clickViewP.getHeight()) / 2);
        setwhole.playTogether(w1);
        setwhole.setDuration(0);
        setwhole.start();
    }

    private void showAnimate() {
        isDoningAnimate = true;
        View animateview;
        // Zooms the variant for the current orientation: clickViewP at 0/180, clickView otherwise.
        if (currentDegress == 0 || currentDegress == 180) {
            animateview = clickViewP;
        } else {
            animateview = clickView;
        }
        AnimationUtil.zoom_right_in(context, animateview, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDoningAnimate = false;
                // Reads currentDegress at the end, so a rotation made during the zoom decides
                // which variant stays shown.
                if (currentDegress == 0 || currentDegress == 180) {
                    clickView.setVisibility(View.INVISIBLE);
                    clickViewP.setVisibility(View.VISIBLE);
                } else {
                    clickView.setVisibility(View.VISIBLE);
                    clickViewP.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void dismissnimate() {
        // Set so that orientation changes during the zoom-out do not show a variant again.
        isDoningAnimate = true;
        View animateview;
        if (currentDegress == 0 || currentDegress == 180) {
            animateview = clickViewP;
        } else {
            animateview = clickView;
        }
        AnimationUtil.zoom_right_out(context, animateview, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDoningAnimate = false;
                clickView.setVisibility(View.GONE);
                clickViewP.setVisibility(View.GONE);
                // Dismissed only after the zoom-out ends and both variants are gone.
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
        if (id == R.id.clickNullView || id == R.id.clickView || id == R.id.clickViewP) {
            // All three are disabled so a second tap cannot start another zoom-out.
            clickNullView.setClickable(false);
            clickView.setClickable(false);
            clickViewP.setClickable(false);
            dismissnimate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(view);
        getWindow().setLayout(-1, -1); // 设置充满父窗口
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
