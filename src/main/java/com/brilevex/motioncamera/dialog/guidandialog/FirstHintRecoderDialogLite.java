/*
 * Runs a one-step, lighter version of the recording guide: a single following-hint card in a
 * full-screen, non-cancelable dialog. The constructor fills the card, marks the Lite hint as seen
 * through its own Communication field and through SharedPreferences with true as the last
 * argument, shows the dialog and zooms the card in. Next zooms the card out and posts the same
 * action_recoder_hint_complete event as the two-step dialog, so subscribers get an identical event
 * from either one. The dialog dismisses when the animation ends.
 */
package com.brilevex.motioncamera.dialog.guidandialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.utils.AnimationUtil;

import org.greenrobot.eventbus.EventBus;

public class FirstHintRecoderDialogLite extends BaseDialog implements View.OnClickListener {
    Context context;
    private View view;

    private View hintfllowingcenterview;
    private TextView hintfllowingtext;
    private ImageView hintfllowinggif;
    private TextView hintfllowingnext;

    public FirstHintRecoderDialogLite(Context context, int themeResId, int currentDegress) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegress;
        view = LayoutInflater.from(context).inflate(R.layout.first_hint_recoder_dialog_layout_lite, null);
        hintfllowingcenterview = view.findViewById(R.id.hintfllowingcenterview);
        hintfllowingtext = view.findViewById(R.id.hintfllowingtext);
        hintfllowinggif = view.findViewById(R.id.hintfllowinggif);
        hintfllowingnext = view.findViewById(R.id.hintfllowingnext);

        hintfllowingtext.setText(Html.fromHtml(context.getString(R.string.m_recoder_first_hint_a)));

        Glide.with(context)
                .load(R.drawable.fllowing_gif)
                .into(hintfllowinggif);

        // The card's own listener only makes taps on it reach onClick, where they match no branch.
        hintfllowingcenterview.setOnClickListener(this);
        hintfllowingnext.setOnClickListener(this);

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
        Communication.getInstance().vmateLiteShowHintRecoderIsFirst = false;
        SharedPreferencesUtils.saveFisrtShootingVideoHint(getContext(), false, true);
        // Set invisible before the zoom-in starts and visible again right after, as in the
        // two-step dialog.
        hintfllowingcenterview.setVisibility(View.INVISIBLE);
        AnimationUtil.zoom_centre_50_in(context, hintfllowingcenterview);
        hintfllowingcenterview.setVisibility(View.VISIBLE);
        // Only this card is registered, and it is added before onOrientationChanged runs.
        viewList.add(hintfllowingcenterview);

        onOrientationChanged(currentDegress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The fullscreen flag hides the status bar while this window shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hintfllowingnext) {
            AnimationUtil.zoom_centre_50_out(context, hintfllowingcenterview, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FirstHintRecoderDialogLite.this.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Disabling Next keeps a second tap from starting another zoom-out and posting the
            // event twice.
            hintfllowingnext.setClickable(false);
            // Posted immediately; dismissal waits for the end of the animation.
            EventBus.getDefault().post(new BroadcastActionEvent("action_recoder_hint_complete"));
        }
    }
}
