/*
 * Runs a two-step first-time guide for video recording in a full-screen, non-cancelable dialog:
 * first a following hint, then a focus hint, each on its own card. The constructor fills both
 * cards, marks the hint as seen in Communication and SharedPreferences, shows the dialog and zooms
 * the first card in. Next zooms the first card out and, when that animation ends, hides it and
 * zooms the focus card in. Complete zooms the focus card out, posts an
 * action_recoder_hint_complete event at once, and dismisses the dialog when the animation ends.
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

public class FirstHintRecoderDialog extends BaseDialog implements View.OnClickListener {
    Context context;
    private View view;

    private View hintfllowingcenterview;
    private TextView hintfllowingtext;
    private ImageView hintfllowinggif;
    private TextView hintfllowingnext;

    private View hintfoucscenterview;
    private TextView hintfoucstext;
    private ImageView hintfoucsgif;
    private TextView hintfoucscomplete;

    public FirstHintRecoderDialog(Context context, int themeResId, int currentDegress) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegress;
        view = LayoutInflater.from(context).inflate(R.layout.first_hint_recoder_dialog_layout, null);
        hintfllowingcenterview = view.findViewById(R.id.hintfllowingcenterview);
        hintfllowingtext = view.findViewById(R.id.hintfllowingtext);
        hintfllowinggif = view.findViewById(R.id.hintfllowinggif);
        hintfllowingnext = view.findViewById(R.id.hintfllowingnext);

        hintfoucscenterview = view.findViewById(R.id.hintfoucscenterview);
        hintfoucstext = view.findViewById(R.id.hintfoucstext);
        hintfoucsgif = view.findViewById(R.id.hintfoucsgif);
        hintfoucscomplete = view.findViewById(R.id.hintfoucscomplete);

        // Html.fromHtml lets the string resources carry markup for the hint text.
        hintfllowingtext.setText(Html.fromHtml(context.getString(R.string.m_recoder_first_hint_a)));
        hintfoucstext.setText(Html.fromHtml(context.getString(R.string.m_recoder_first_hint_b)));

        Glide.with(context)
                .load(R.drawable.fllowing_gif)
                .into(hintfllowinggif);

        // The two cards get this listener too, but their ids match neither branch of onClick, so
        // taps on them do nothing.
        hintfllowingcenterview.setOnClickListener(this);
        hintfllowingnext.setOnClickListener(this);
        hintfoucscenterview.setOnClickListener(this);
        hintfoucscomplete.setOnClickListener(this);

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
        // The seen flags are written as soon as the dialog shows, so the guide counts as seen even
        // if the user never finishes it; the Lite dialog passes true as the last argument instead
        // of false.
        Communication.getInstance().vmateShowHintRecoderIsFirst = false;
        SharedPreferencesUtils.saveFisrtShootingVideoHint(getContext(), false, false);
        hintfllowingcenterview.setVisibility(View.INVISIBLE);
        AnimationUtil.zoom_centre_50_in(context, hintfllowingcenterview);
        hintfllowingcenterview.setVisibility(View.VISIBLE);
        // Both cards go into viewList before onOrientationChanged runs, so both are in the list
        // for that call.
        viewList.add(hintfllowingcenterview);
        viewList.add(hintfoucscenterview);

        onOrientationChanged(currentDegress);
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hintfllowingnext) {
            // Turned off at once so that a second tap cannot start another zoom-out while the
            // first one is running.
            hintfllowingnext.setClickable(false);
            // The focus gif is only loaded now, just before its card appears.
            Glide.with(context)
                    .load(R.drawable.focus_gif)
                    .into(hintfoucsgif);
            AnimationUtil.zoom_centre_50_out(context, hintfllowingcenterview, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The first card becomes GONE, then the second goes invisible, starts its
                    // zoom-in and turns visible, the same sequence the constructor uses for the
                    // first card.
                    hintfllowingcenterview.setVisibility(View.GONE);
                    hintfoucscenterview.setVisibility(View.INVISIBLE);
                    AnimationUtil.zoom_centre_50_in(context, hintfoucscenterview);
                    hintfoucscenterview.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (id == R.id.hintfoucscomplete) {
            AnimationUtil.zoom_centre_50_out(context, hintfoucscenterview, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FirstHintRecoderDialog.this.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The event is posted right away, before the zoom-out ends and the dialog is
            // dismissed.
            hintfoucscomplete.setClickable(false);
            EventBus.getDefault().post(new BroadcastActionEvent("action_recoder_hint_complete"));
        }
    }
}
