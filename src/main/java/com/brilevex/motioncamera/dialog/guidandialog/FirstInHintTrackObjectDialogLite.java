/*
 * Shows a full-screen, non-cancellable hint with an animated image and HTML-formatted text, then
 * waits for one tap on a dedicated view. The constructor builds the views and shows the dialog at
 * once, so creating the object is enough to display it. A tap starts a zoom-out animation, records
 * in shared preferences that this hint has been seen, and asks the caller's interface for the next
 * hint. The dialog itself closes only when that animation ends.
 */
package com.brilevex.motioncamera.dialog.guidandialog;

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
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.utils.AnimationUtil;

public class FirstInHintTrackObjectDialogLite extends BaseDialog implements View.OnClickListener {

    private View view;

    private ImageView gif;

    private TextView hintText;

    private Context context;

    private FirstInHintInterface firstInHintInterface;

    private View clickView;

    public FirstInHintTrackObjectDialogLite(Context context, int themeResId,int currentDegree,
                                            FirstInHintInterface firstInHintInterface) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegree;
        this.firstInHintInterface = firstInHintInterface;
        // Inflated before show() below, because the first show() runs onCreate, which passes this
        // view to setContentView.
        view = LayoutInflater.from(context).inflate(R.layout.firstinhinttrackobjectdialog_layout_lite, null);
        clickView = view.findViewById(R.id.clickView);
        hintText = view.findViewById(R.id.hintText);
        gif = view.findViewById(R.id.gif);

        Glide.with(context).load(R.drawable.gifhintc).into(gif);
        hintText.setText(Html.fromHtml(context.getString(R.string.m_first_in_g)));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        clickView.setOnClickListener(this);

        // Hidden before the zoom-in animation is started and made visible again right after
        // starting it.
        clickView.setVisibility(View.INVISIBLE);
        AnimationUtil.zoom_centre_50_in(context, clickView);
        clickView.setVisibility(View.VISIBLE);

        viewList.add(clickView);
        onOrientationChanged(currentDegress);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clickView) {
            AnimationUtil.zoom_centre_50_out(context, clickView, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            SharedPreferencesUtils.saveFirstInHintTrackObject(context, false);
            // Blocks further taps while the zoom-out runs, so the preference write and showNext
            // happen once.
            clickView.setClickable(false);
            firstInHintInterface.showNext(6);
        }
    }

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
