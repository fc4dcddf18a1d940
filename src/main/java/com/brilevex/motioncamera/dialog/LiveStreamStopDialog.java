/*
 * Shows a full-screen side panel during a live stream with an elapsed-time clock, a data-usage
 * line, a platform icon, a mute switch and pause and exit buttons, and passes each user choice to
 * the rest of the app as an EventBus BroadcastActionEvent. The constructor inflates the layout,
 * starts a one-second RxTimer that advances the clock, shows the dialog, then calls initView to
 * slide the panel in and attach listeners, and onOrientationChanged to size and rotate it. Taps on
 * wholeview, Back and the exit button close it through setDialogDismiss, which slides the panel
 * out to the side it came in from and calls dismiss when the animation ends. The dismiss listener
 * stops the timer and posts that the panel is hidden.
 */
package com.brilevex.motioncamera.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.RxTimer;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.UtilFunction;

import org.greenrobot.eventbus.EventBus;

public class LiveStreamStopDialog extends BaseDialog {

    private static final String TAG = "LiveStreamStopDialog";
    Context context;
    private View wholeview,showView;
    private View view;
    private TextView livestreamTime,livestreamTimeDescribe,flowmeter ;
    private ImageView platformImage;
    private Switch muteSwitch;
    private TextView exitLivestream,pauseLivestream;
    /**
     * Local copies of the stream's pause and mute state as passed in; the pause button and mute
     * switch change them and post each new value.
     */
    private boolean isPause,isMute;
    private RxTimer rxTimer;
    /**
     * Elapsed stream time in whole seconds; the timer adds one per tick and it is multiplied by
     * 1000 before formatting.
     */
    private long livestramCurentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // view is inflated in the constructor before show(), because Dialog.show() runs onCreate
        // on first display and would otherwise set a null content view.
        setContentView(view);
        Window window = getWindow();
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * livestramCurentTime is the seconds already streamed, type picks the platform icon, and
     * lengnth is the amount shown on the usage line after being divided by 8.
     */
    public LiveStreamStopDialog(Context context, int theme, int currentDegress, long livestramCurentTime,int type,boolean isMute,boolean isPause,long lengnth) {
        super(context, theme);
        this.context = context;
        this.currentDegress = currentDegress;
        view = LayoutInflater.from(context).inflate(R.layout.livestreamstopdialoglayout, null);
        wholeview = view.findViewById(R.id.wholeview);
        showView = view.findViewById(R.id.showView);
        livestreamTime =  view.findViewById(R.id.livestreamTime);
        livestreamTimeDescribe =  view.findViewById(R.id.livestreamTimeDescribe);
        flowmeter =  view.findViewById(R.id.flowmeter);
        platformImage =  view.findViewById(R.id.platformImage);
        muteSwitch =  view.findViewById(R.id.muteSwitch);
        exitLivestream =  view.findViewById(R.id.exitLivestream);
        pauseLivestream =  view.findViewById(R.id.pauseLivestream);

        // Type 1 hides the icon, 2 and 3 set a platform image; any other value leaves the icon as
        // the layout defines it.
        switch (type){
            case 1:
                platformImage.setVisibility(View.GONE);
                break;
            case 2:
                platformImage.setBackgroundResource(R.mipmap.youtube);
                break;
            case 3:
                platformImage.setBackgroundResource(R.mipmap.facebook);
                break;
        }
        this.livestramCurentTime =livestramCurentTime;
        this.isMute = isMute;
        this.isPause = isPause;
        rxTimer = new RxTimer();
        // Each tick adds one second and redraws the clock, so a start of 65 becomes 66 and
        // formatetime receives 66000; ticking lasts until the dismiss listener cancels the timer.
        rxTimer.interval(1000, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                LiveStreamStopDialog.this.livestramCurentTime++;
                livestreamTime.setText(UtilFunction.formatetime(LiveStreamStopDialog.this.livestramCurentTime*1000));
            }
        });
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Kept invisible until the slide-in animation starts, where onAnimationStart makes it
        // visible, so the panel does not appear in place before it animates.
        wholeview.setVisibility(View.INVISIBLE);
        show();
        // Paired with the false value posted in the dismiss listener, so listeners see when the
        // panel is open.
        EventBus.getDefault().post(new BroadcastActionEvent("action_right_dialog_show",true));
        initView();
        onOrientationChanged(currentDegress);
        // Integer division before bytes2kb formats it, so a lengnth of 8007 becomes 1000;
        // updateLiveStreamSize formats later values the same way.
        flowmeter.setText(getContext().getString(R.string.m_had_use)+UtilFunction.bytes2kb(lengnth / 8));
        // Shows the paused or on-air caption to match the state passed in; the pause button
        // switches between the same two strings.
        if (this.isPause){//暂停啦
            livestreamTimeDescribe.setText(R.string.m_livestream_picture_pause);
        }else {
            livestreamTimeDescribe.setText(R.string.m_onair);
        }
        livestreamTime.setText(UtilFunction.formatetime(this.livestramCurentTime*1000));
    }

    @Override
    public void onOrientationChanged(int degress) {
        // The cast requires showView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showView.getLayoutParams();
        // At 90 or 270 the panel is 320dp wide; at other angles it is the stored wholeHeight less
        // 20dp.
        if (degress == 270 || degress == 90){
            params.width = UtilFunction.dip2px(context,320);
        }else {
            params.width = Communication.getInstance().wholeHeight - UtilFunction.dip2px(context,20);
        }
        showView.setLayoutParams(params);
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        int rotation = 0;
        int wholeRotation = 0;
        AnimatorSet animSet = new AnimatorSet();
        // Picks the panel and backdrop rotations from the angle and the left-hand setting; for
        // example 90 with the setting off gives showView 0 and wholeview 180, and with it on gives
        // 180 and 0. Any angle not listed leaves both at 0.
        switch (degress) {
            case 0:
                rotation = 270;
                wholeRotation = 0;
                break;
            case 90:
                if (!lefthandSwitch){
                    rotation = 0;
                    wholeRotation = 180;
                }else {
                    rotation = 180;
                    wholeRotation = 0;
                }
                break;
            case 180:
                rotation = 270;
                wholeRotation = 180;
                break;
            case 270:
                if (!lefthandSwitch){
                    rotation = 0;
                    wholeRotation = 0;
                }else {
                    rotation = 180;
                    wholeRotation = 180;
                }
                break;
        }
        animSet.playTogether(
                ObjectAnimator.ofFloat(showView, "rotation", rotation)
        );
        animSet.playTogether(ObjectAnimator.ofFloat(wholeview, "rotation", wholeRotation));
        // A zero duration applies both rotations at once; each call to playTogether adds its
        // animator to the same set, so both run.
        animSet.setDuration(0);
        animSet.start();
    }

    private void initView(){
        //初始化之前，判断设置页右撇子是否开启
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        // With the left-hand setting on, angles 270 and 180 slide in from the left and the rest
        // from the right; with it off, 270 and 0 slide in from the right and the rest from the
        // left. setDialogDismiss uses the same choice to slide out.
        if (lefthandSwitch){
            if (currentDegress==270||currentDegress ==180){
                AnimationUtil.setViewLeftInOut(context, wholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        //设置可见
                        if (wholeview!=null){
                            wholeview.setVisibility(View.VISIBLE);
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
                AnimationUtil.setViewRightInOut(context, wholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (wholeview!=null){
                            wholeview.setVisibility(View.VISIBLE);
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
        }else {
            if (currentDegress==270||currentDegress ==0){
                AnimationUtil.setViewRightInOut(context, wholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (wholeview!=null){
                            wholeview.setVisibility(View.VISIBLE);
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
                AnimationUtil.setViewLeftInOut(context,wholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        //设置可见
                        if (wholeview!=null){
                            wholeview.setVisibility(View.VISIBLE);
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
        //空白页取消点击
        wholeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning off clicks stops a second tap from starting another slide-out while the
                // first one runs.
                wholeview.setClickable(false);
                setDialogDismiss();
            }
        });
        //是否静音
        muteSwitch.setChecked(isMute);

        //获取当前暂停状态显示暂停啊还是重启
        if (isPause){
            // Paused shows the start label in the accent colour; playing shows the pause label in
            // white.
            pauseLivestream.setText(getContext().getString(R.string.m_start));
            pauseLivestream.setTextColor(getContext().getResources().getColor(R.color.CF6544D));
        }else {
            pauseLivestream.setText(getContext().getString(R.string.m_pause));
            pauseLivestream.setTextColor(getContext().getResources().getColor(R.color.white));
        }

        //点击显示区域，取消点击
        showView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //是否/暂停播放
        pauseLivestream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state, posts the new value, then redraws the button and caption to
                // match it.
                isPause = !isPause;
                EventBus.getDefault().post(new BroadcastActionEvent("action_livestream_puase",isPause));
                if (isPause){//暂停啦
                    pauseLivestream.setText(getContext().getString(R.string.m_start));
                    pauseLivestream.setTextColor(getContext().getResources().getColor(R.color.CF6544D));
                    livestreamTimeDescribe.setText(R.string.m_livestream_picture_pause);
                }else {
                    pauseLivestream.setText(getContext().getString(R.string.m_pause));
                    pauseLivestream.setTextColor(getContext().getResources().getColor(R.color.white));
                    livestreamTimeDescribe.setText(R.string.m_onair);
                }
            }
        });

        //退出直播
        exitLivestream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are turned off so repeated taps cannot start more exit animations.
                exitLivestream.setClickable(false);
                setDialogDismiss();
                // The exit event is posted at once, while the slide-out animation is still
                // running, not after the dialog is gone.
                EventBus.getDefault().post(new BroadcastActionEvent("action_click_dialog_exit_livestream"));
            }
        });

        //是否静音
        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps the local flag in step with the switch and posts the checked value each
                // time it changes.
                isMute = b;
                EventBus.getDefault().post(new BroadcastActionEvent("action_livestream_dialog_mute",b));
            }
        });


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The timer is cancelled only if not already cancelled, so a second dismiss does
                // not cancel it again.
                if (rxTimer!=null&&!rxTimer.hasCancel()){
                    rxTimer.cancel();
                }
                EventBus.getDefault().post(new BroadcastActionEvent("action_right_dialog_show",false));
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back runs the slide-out animation instead of closing at once, even though the dialog is
        // cancelable.
        setDialogDismiss();
    }

    /**
     * Replaces the usage line as new totals arrive, formatted the same way as in the constructor.
     */
    public void updateLiveStreamSize(long lengnth){
        String flowmeterStr = getContext().getString(R.string.m_had_use)+UtilFunction.bytes2kb(lengnth / 8);
        flowmeter.setText(flowmeterStr);
    }

    //dialog消失
    public void setDialogDismiss() {
        //判断设置页右撇子是否开启
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        // Slides out to the same side the panel entered from in initView, with false selecting the
        // outgoing animation.
        if (lefthandSwitch){
            if (currentDegress==270||currentDegress ==180){
                AnimationUtil.setViewLeftInOut(context, wholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (wholeview!=null){
                            wholeview.setVisibility(View.GONE);
                        }
                        // dismiss runs only after the slide-out ends, which triggers the dismiss
                        // listener that stops the timer.
                        dismiss();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }else {
                AnimationUtil.setViewRightInOut(context, wholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (wholeview!=null){
                            wholeview.setVisibility(View.GONE);
                        }
                        dismiss();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }else {
            if (currentDegress==270||currentDegress ==0){
                AnimationUtil.setViewRightInOut(context, wholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (wholeview!=null){
                            wholeview.setVisibility(View.GONE);
                        }
                        dismiss();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }else {
                AnimationUtil.setViewLeftInOut(context, wholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (wholeview!=null){
                            wholeview.setVisibility(View.GONE);
                        }
                        dismiss();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
    }

}
