/*
 * Drives the overlay drawn over the camera preview while shooting: it shows battery levels, SD
 * free space, a focus slider, a gimbal joystick, a follow-mode selector and live-stream and
 * tracking controls, and swaps per-mode overlays as recording starts and stops. Touches go outward
 * as Communication commands or as calls to the OnRecoderViewListener set by the host. Status comes
 * inward through the public show, update and check methods. Shared state lives in the
 * MotioncameraAccount user-info singleton (shooting model, AF focus value, following model,
 * tracking flag) and in Communication's CameraRecoderStatus, which picks what a button press does.
 * onCreateView must run before the other methods, because it binds every view, the handler and the
 * formatter.
 */
package com.brilevex.motioncamera.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.RxTimer;
import com.brilevex.common.view.AbsLinearView;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.myEvent.BatterycapacityEvent;
import com.brilevex.motioncamera.communication.myEvent.SdstatusEvent;
import com.brilevex.motioncamera.utils.PhoneDirectionChange;
import com.brilevex.motioncamera.utils.UtilFunction;
import com.brilevex.motioncamera.view.LiveStreamForwardView;
import com.brilevex.motioncamera.view.PhoneBatteryView;
import com.brilevex.motioncamera.view.RecoderBlinkPointView;
import com.brilevex.motioncamera.view.RockerView;
import com.brilevex.motioncamera.view.StrokeTextView;
import com.brilevex.motioncamera.view.VerticalFocusSeekBar;
import com.brilevex.motioncamera.view.VoiceJumpyView;
import com.brilevex.motioncamera.view.YuntaiBatteryView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * The layout is its own click listener; onClick tells the tracking, live-stream and flip buttons
 * apart by view id.
 */
public class RecoderLayout extends AbsLinearView implements View.OnClickListener {
    private PhoneBatteryView phonebattery;
    private YuntaiBatteryView yuntaibattery;

    private StrokeTextView memory;
    private ImageView bluetoothimage, trackimage, livestream, sdcardicon, selectOverTurn, livestate;
    private RecoderBlinkPointView recodereredpoint;
    private VoiceJumpyView voicejumpyview;
    private StrokeTextView recodertime;
    private View recodertopview, delayRecoderView;
    private RockerView rockerView;
    private VerticalFocusSeekBar focusSeekBar;
    private ImageView focusSeekbarNullView, topNullView;
    private LiveStreamForwardView liveStreamForwardView;

    private FollowingModelSelect_Layout followingModelSelect_layout;
    private Pano_Recoder_Layout pano_recoder_layout;
    /**
     * Vibration pattern for devices below API 26, where the array alternates off and on durations:
     * wait 1 ms, then vibrate 20 ms, played once because the repeat index passed with it is -1.
     */
    private static final long[] pattern = {1, 20};
    private Vibrator vibrator;
    /**
     * A single buffer and Formatter pair reused by stringForTime; the buffer is emptied before
     * each format, so each returned string holds only that call's text.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    /**
     * Time of the last accepted record-button press; clickRecoderBt uses it to ignore long-click
     * repeats that arrive too soon.
     */
    private long lastclicktime = 0;

    /**
     * What-code of the delayed message that fades the joystick out; it is posted 2000 ms after
     * touch-up and removed whenever a new touch or a mode change should keep the joystick shown.
     */
    private static final int msg_delay_gone_rockerview = 3002;

    /**
     * Time of the last accepted live-stream tap, used for the 1500 ms debounce in onClick.
     */
    private long lastClickLiveStreamBtTime;
    /**
     * limitSendFocusTime throttles focus commands to one per 40 ms. lastFoucsProgress skips move
     * events that repeat the same slider value.
     */
    private long limitSendFocusTime;
    private int lastFoucsProgress;
    /**
     * The last valid SD status seen before the window first reported focus; it is replayed from
     * onWindowFocusChanged.
     */
    private SdstatusEvent beforesdstatusEvent;
    /**
     * Stays false until the first onWindowFocusChanged call; until then showSDMemory only stores
     * the event and draws nothing.
     */
    private boolean onWindowFocusChanged;

    private View batteryContainer, memoryView, focusViewContainer;

    private TakingPicture_Layout takingPicture_layout;

    private View leftSunAdjustView;
    /**
     * Running minimum and maximum of the sampled level shown by voicejumpyview; both are reset to
     * 0 when normal recording starts, and a MinDB of 0 or less means no minimum has been taken
     * yet.
     */
    private int MinDB, MaxDB, currentDB;//当前分贝值
    private TextView delayTimeDuration;
    private OnRecoderViewListener recoderViewListener;
    /**
     * The fade currently running on the joystick, kept so a new show or hide can cancel it first.
     */
    private Animation rockerAnimation;
    private MyHandler mHandler;
    /**
     * Repeating poller that refreshes the level meter during normal recording; it is created
     * lazily and cancelled on stop and on detach.
     */
    private RxTimer volumeTimerTimer;

    public RecoderLayout(Context context) {
        super(context);
    }

    public RecoderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecoderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int setContentResID() {
        return R.layout.m_recoder_layout;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any vibration and the level poller still running when the view leaves the window.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (volumeTimerTimer != null) volumeTimerTimer.cancel();
    }

    @Override
    public void onCreateView() {
        // Created first because the follow-mode and joystick listeners registered below post to
        // and remove messages from this handler.
        mHandler = new MyHandler(this);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mFormatBuilder = new StringBuilder();
        // The formatter writes into mFormatBuilder, so clearing the builder in stringForTime also
        // clears what the formatter returns.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        leftSunAdjustView = findViewById(R.id.leftSunAdjustView);

        topNullView = findViewById(R.id.topNullView);

        batteryContainer = findViewById(R.id.batteryContainer);
        phonebattery = findViewById(R.id.phonebattery);
        yuntaibattery = findViewById(R.id.yuntaibattery);

        memoryView = findViewById(R.id.memoryView);
        memory = findViewById(R.id.memory);
        sdcardicon = findViewById(R.id.sdcardicon);

        recodertopview = findViewById(R.id.recodertopview);
        recodertime = findViewById(R.id.recodertime);
        recodereredpoint = findViewById(R.id.recodereredpoint);
        voicejumpyview = findViewById(R.id.voicejumpyview);
        bluetoothimage = findViewById(R.id.bluetoothimage);
        livestream = findViewById(R.id.livestream);
        liveStreamForwardView = findViewById(R.id.livestreamforwardview);
        livestate = findViewById(R.id.livestate);
        trackimage = findViewById(R.id.trackimage);
        followingModelSelect_layout = findViewById(R.id.followingModelSelect_layout);
        rockerView = findViewById(R.id.rockview);
        selectOverTurn = findViewById(R.id.selectOverTurn);

        focusSeekBar = findViewById(R.id.focusSeekBar);
        focusSeekbarNullView = findViewById(R.id.focusSeekbarNullView);
        focusViewContainer = findViewById(R.id.focusViewContainer);

        pano_recoder_layout = findViewById(R.id.panorecoderlayout);
        takingPicture_layout = findViewById(R.id.takingPictureLayout);

        selectOverTurn.setOnClickListener(this);
        trackimage.setOnClickListener(this);
        livestream.setOnClickListener(this);

        setOnSelectFollowingModelListener();
        setVerticalSeekBarChangeListener();
        rockerViewListener();

        delayRecoderView = findViewById(R.id.delayRecoderView);
        delayTimeDuration = findViewById(R.id.delayTimeDuration);
        delayRecoderView.setVisibility(View.GONE);

        // The focus slider covers 0..1023 and starts at the stored AF value, the same field the
        // slider listener writes back to.
        focusSeekBar.setMaxProgress(1023);
        focusSeekBar.setMinProgress(0);
        focusSeekBar.setProgress(MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF);

        // Recording overlays start hidden; updateRecoderUI and the per-mode methods show them when
        // a shot begins.
        recodertopview.setVisibility(View.GONE);
        recodereredpoint.setVisibility(View.GONE);
        bluetoothimage.setVisibility(View.GONE);
        followingModelSelect_layout.setVisibility(View.GONE);
        focusSeekBar.setVisibility(View.GONE);
        focusSeekbarNullView.setVisibility(View.GONE);
        pano_recoder_layout.setVisibility(View.GONE);
        takingPicture_layout.setVisibility(GONE);
        liveStreamForwardView.setVisibility(GONE);
        livestate.setVisibility(GONE);

        Typeface fontFaceMemory = Typeface.createFromAsset(getContext().getAssets(), "abc.ttf");
        memory.setTypeface(fontFaceMemory);
        // The tracking icon starts in the selected or plain state to match the saved isTracking
        // flag; clickTracking keeps the two in step afterwards.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking) {
            trackimage.setBackgroundResource(R.mipmap.icon_tracking_selected_c);
        } else {
            trackimage.setBackgroundResource(R.mipmap.icon_tracking_c);
        }
        // Seeds the battery and SD views from the last values cached in Communication, so they are
        // filled before any new event arrives.
        showPhoneBattery(Communication.getInstance().phoneleve, Communication.getInstance().phonelevestatus);
        showYuntaiBattery(Communication.getInstance().getBatterycapacityEvent());
        showSDMemory(Communication.getInstance().getSdstatusEvent());

        // Registers views in the lists kept by the base class; the first group goes into
        // lefthandViewList only, and the icons and top panels are also added to the orientation
        // lists.
        lefthandViewList.add(yuntaibattery);
        lefthandViewList.add(phonebattery);
        lefthandViewList.add(sdcardicon);
        lefthandViewList.add(memoryView);
        lefthandViewList.add(liveStreamForwardView);
        lefthandViewList.add(livestate);

        lefthandViewList.add(trackimage);
        lefthandViewList.add(selectOverTurn);
        lefthandViewList.add(livestream);
        lefthandViewList.add(recodertopview);
        lefthandViewList.add(delayRecoderView);

        orientationIcomViewList.add(trackimage);
        orientationIcomViewList.add(selectOverTurn);
        orientationIcomViewList.add(livestream);

        orientationViewList.add(recodertopview);
        orientationViewList.add(delayRecoderView);
    }

    /**
     * Forwards joystick coordinates from outside straight to the RockerView.
     */
    public void setRockerAngle(int x, int y, boolean isTochup) {
        rockerView.setRockerAngle(x, y, isTochup);
    }

    @Override
    public void OpenLeftHandModel(boolean openLeftHandModel, int currentDegress) {
        super.OpenLeftHandModel(openLeftHandModel, currentDegress);
        focusSeekBar.setLeft(openLeftHandModel);
        rockerView.setLeft(openLeftHandModel);
        takingPicture_layout.OpenLeftHandModel(openLeftHandModel, currentDegress);
        pano_recoder_layout.OpenLeftHandModel(openLeftHandModel, currentDegress);
        followingModelSelect_layout.OpenLeftHandModel(openLeftHandModel, currentDegress);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        PhoneDirectionChange.adjustRecoderTopViewSize(orientation, recodertopview, getContext());
        PhoneDirectionChange.adjustFocusViewContainerSize(orientation, focusViewContainer, focusSeekbarNullView, getContext());
        PhoneDirectionChange.adjustdelayRecoderViewSize(orientation, delayRecoderView, getContext());

        pano_recoder_layout.onOrientationChanged(orientation);
        takingPicture_layout.onOrientationChanged(orientation);
        followingModelSelect_layout.onOrientationChanged(orientation);
    }

    /**
     * Selects the microphone icon for source codes 1, 2 or 3; any other code leaves the current
     * icon as it is.
     */
    public void changeBleState(int sourceForm) {
        if (bluetoothimage == null) return;
        switch (sourceForm) {
            case 1:
                bluetoothimage.setImageResource(R.mipmap.icon_btmic_home);
                break;
            case 2:
                bluetoothimage.setImageResource(R.mipmap.icon_phonemic_home);
                break;
            case 3:
                bluetoothimage.setImageResource(R.mipmap.icon_vmic_home);
                break;
        }
    }


    /**
     * Shows or hides the joystick, faded over 150 ms or at once. Showing is skipped while the
     * listener reports the parameter view as visible.
     */
    private void rockerViewVisible(boolean isAnim, boolean isVisible) {
        if (isVisible && onViewOperationListener != null)
            if (onViewOperationListener.isParameterViewVisible()) return;
        // Any running fade is cancelled and cleared first, so a new request is not overridden by
        // an older fade's fill-after alpha.
        if (rockerAnimation != null) rockerAnimation.cancel();
        rockerView.clearAnimation();

        Log.e(TAG, "rockerViewVisible: hasAnimation =" + isAnim + ",visible =" + isVisible);
        // The animated path only changes alpha, and fillAfter keeps the end alpha, so the joystick
        // keeps its visibility flag and selectOverTurn is untouched; only the non-animated path
        // changes the visibility of both views.
        if (isAnim) {

            if (isVisible) {
                rockerAnimation = new AlphaAnimation(0, 1);
            } else {
                rockerAnimation = new AlphaAnimation(1, 0);
            }
            rockerAnimation.setFillAfter(true);
            rockerAnimation.setDuration(150);
            rockerView.startAnimation(rockerAnimation);
        } else if (isVisible) {
            rockerView.setVisibility(VISIBLE);
            selectOverTurn.setVisibility(VISIBLE);
        } else {
            rockerView.setVisibility(GONE);
            selectOverTurn.setVisibility(GONE);
        }
    }

    private void setOnSelectFollowingModelListener() {
        // Pressing the follow-mode selector hides the joystick at once and cancels any pending
        // fade. Releasing it applies the chosen mode, brings the joystick back, and in status 0 or
        // 3 schedules the fade 2000 ms later.
        followingModelSelect_layout.setOnSelectFollowingModelListener(new FollowingModelSelect_Layout.OnSelectFollowingModelListener() {
            @Override
            public void ontouchDown() {
                rockerViewVisible(false, false);
                mHandler.removeMessages(msg_delay_gone_rockerview);
            }

            @Override
            public void ontouchUp(String model) {
                // selectFollowingModel returns early when the mode has not changed, so releasing
                // on the current mode sends no command.
                selectFollowingModel(model);
                rockerViewVisible(false, true);
                // The delayed fade is only armed in recorder status 0 or 3; in other statuses the
                // joystick stays shown after release.
                if (Communication.getInstance().CameraRecoderStatus == 3
                        || Communication.getInstance().CameraRecoderStatus == 0) {
                    mHandler.removeMessages(msg_delay_gone_rockerview);
                    mHandler.sendEmptyMessageDelayed(msg_delay_gone_rockerview, 2000);
                }
            }
        });
    }

    /**
     * Copies the stored AF value onto the slider, for when focus is changed somewhere other than
     * this slider.
     */
    public void updateFocusUI() {//给清晰度赋值
        if (focusSeekBar != null)
            focusSeekBar.setProgress(MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF);
    }

    private void setVerticalSeekBarChangeListener() {
        focusSeekBar.setVerticalSeekBarChangeListener(new VerticalFocusSeekBar.OnVerticalSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void OnMoveListener(int progress) {
                // Repeated move events with the same progress are ignored, and a changed value is
                // sent only if more than 40 ms have passed since the last send; AF is updated only
                // when a command goes out.
                if (lastFoucsProgress != progress) {
                    lastFoucsProgress = progress;
                    if (System.currentTimeMillis() - limitSendFocusTime > 40) {
                        limitSendFocusTime = System.currentTimeMillis();
                        // Progress 0 is sent with x:960 and y:540, while any other progress is
                        // sent with x:0 and y:0.
                        if (progress == 0)
                            Communication.getInstance().SP_SET_FOCUS("focus:" + progress + ";x:960;y:540");
                        else
                            Communication.getInstance().SP_SET_FOCUS("focus:" + progress + ";x:0;y:0");
                        MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF = progress;
                    }

                }
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // Sends the final value only if the throttle dropped it. For example, 100 sent at
                // 0 ms and 110 dropped at 20 ms leaves AF at 100, so release at 110 sends 110.
                if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF != progress) {
                    Communication.getInstance().SP_SET_FOCUS("focus:" + progress + ";x:0;y:0");
                }
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF = progress;
            }
        });
    }

    /**
     * Only stores the sample; the meter is redrawn when the poller next calls
     * updateVoiceJumpyView.
     */
    public void setCurrentDB(int db) {
        currentDB = db;
    }

    /**
     * Pushes the latest sample to the meter and widens its min and max bounds. After a reset to 0,
     * samples 40, 35 and 50 give min 40 then 35, and max 40 then 50.
     */
    public void updateVoiceJumpyView() {
        if (voicejumpyview != null) {
            // A non-positive minimum means it was just reset, so the current sample becomes the
            // minimum; if samples stay at 0 or below, this branch runs on every tick.
            if (MinDB <= 0) {
                MinDB = currentDB;
                voicejumpyview.setMinVoice(MinDB);
            } else {
                if (currentDB < MinDB) {
                    MinDB = currentDB;
                    voicejumpyview.setMinVoice(MinDB);
                }
            }
            if (currentDB > MaxDB) {
                MaxDB = currentDB;
                voicejumpyview.setMaxVoice(MaxDB);
            }
            voicejumpyview.setCurrentVoice(currentDB);
        }
    }

    /**
     * Saves the new following model, tells the host, then sends it to the gimbal; the string is
     * passed unchanged to both.
     */
    private void selectFollowingModel(String model) {
        if (MotioncameraAccount.getInstance().userInfo.getFollowingModel().equals(model)) {
            return;//如果跟之前一样，不操作
        }
        MotioncameraAccount.getInstance().userInfo.setFollowingModel(model);
        if (recoderViewListener != null) {
            recoderViewListener.followingModelChange(model);
        }
        Communication.getInstance().SP_SET_GIMBAL_FOLLOW_MOD(model);

    }

    public void updateFollowingmodelrockview(String model) {
        if (followingModelSelect_layout != null)
            followingModelSelect_layout.setSelectPosition(model);
    }

    /**
     * Joystick movement goes straight to the gimbal, a double tap resets the gimbal position, and
     * touch down and up are also reported to the host listener.
     */
    private void rockerViewListener() {
        rockerView.setOnRockerViewListener(new RockerView.OnRockerViewListener() {
            @Override
            public void angle(int x, int y, boolean isTochup) {
                Communication.getInstance().SP_SET_GIMBAL_ROCKER(x, y, isTochup);
            }

            @Override
            public void touchDown() {
                mHandler.removeMessages(msg_delay_gone_rockerview);
                // Touching the joystick always cancels the pending fade, but only forces it
                // visible again in status 0 or 3.
                if (Communication.getInstance().CameraRecoderStatus == 3
                        || Communication.getInstance().CameraRecoderStatus == 0) {
                    rockerViewVisible(false, true);
                }
                if (recoderViewListener != null) recoderViewListener.rockerViewTouchDown();
            }

            @Override
            public void touchup() {
                // Mirrors the follow-mode selector: in status 0 or 3 the joystick fades 2000 ms
                // after release.
                if (Communication.getInstance().CameraRecoderStatus == 3
                        || Communication.getInstance().CameraRecoderStatus == 0) {
                    mHandler.removeMessages(msg_delay_gone_rockerview);
                    mHandler.sendEmptyMessageDelayed(msg_delay_gone_rockerview, 2000);
                }
                if (recoderViewListener != null) recoderViewListener.rockerViewTouchUp();
            }

            @Override
            public void doubleClick() {
                Communication.getInstance().SP_SET_GIMBAL_POS_RESET();
            }
        });
    }


    public void showPhoneBattery(int battery, int batteryStatus) {
        if (phonebattery != null) {
            phonebattery.setCurentProgress(battery, batteryStatus);
        }
    }

    /**
     * Draws the gimbal battery only from a successful event. Charge "-1" is ignored, "1" is drawn
     * as state 2, and any other value, null included, is drawn as state 3.
     */
    public void showYuntaiBattery(BatterycapacityEvent batterycapacityEvent) {
        if (batterycapacityEvent != null && batterycapacityEvent.isSucceed()) {
            if (yuntaibattery != null) {
                String capacity = batterycapacityEvent.getCapacity();
                String charge = batterycapacityEvent.getCharge();
                int leve;
                // A charge of "-1" returns before any parsing, so the view keeps its last drawing.
                if ("-1".equals(charge)) {
                    return;
                } else {
                    // A capacity that is not a whole number, null included, makes parseInt throw;
                    // the exception is caught and the view stays unchanged.
                    try {
                        leve = Integer.parseInt(capacity);
                        if ("1".equals(charge)) {
                            charge = "2";
                        } else {
                            charge = "3";
                        }
                        yuntaibattery.setCurentProgress(leve, Integer.parseInt(charge));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setYuntaibatteryDisconnectStatus() {
        if (yuntaibattery != null) {
            yuntaibattery.setDisconnectStaus();
        }
    }

    /**
     * Shows SD free space or the no-card icon. Events that are null or unsuccessful, or that
     * arrive before the views exist, are dropped.
     */
    public void showSDMemory(SdstatusEvent sdstatusEvent) {
        if (sdstatusEvent != null && sdstatusEvent.isSucceed() && memory != null && sdcardicon != null) {
            // Each valid event is stored first, so an event that arrives before the first focus
            // change can be drawn later.
            beforesdstatusEvent = sdstatusEvent;
            if (!onWindowFocusChanged) return;
            try {
                // The listed status codes hide the free-space text and show the no-card icon;
                // every other code shows the free space. clickRecoderBt checks the same codes
                // before it starts recording.
                switch (sdstatusEvent.getSdstatus()) {
                    case "257":
                    case "258":
                    case "260":
                    case "261":
                    case "262":
                    case "263":
                    case "264":
                    case "268":
                    case "267":
                        memory.setVisibility(GONE);
                        sdcardicon.setBackgroundResource(R.mipmap.icon_nosdcard);
                        break;
                    default:
                        memory.setVisibility(VISIBLE);
                        sdcardicon.setBackgroundResource(R.mipmap.icon_sdcard);
                        // Free space is parsed as bytes and divided by 1024*1024. 524288000 bytes
                        // gives 500 and white text, while 400 MiB gives 400 and red text; text
                        // that does not parse is caught below and skips the text update.
                        long freespace = Long.parseLong(sdstatusEvent.getSdfreespace());
                        long free_space = freespace / (1024 * 1024);
                        if (free_space >= 500) {
                            memory.setTextColor(Color.WHITE);
                        } else {
                            memory.setTextColor(Color.RED);
                        }
                        String kb = UtilFunction.bytes2kb(freespace);
                        memory.setText(kb);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        onWindowFocusChanged = true;
        if (hasFocus) {
            if (beforesdstatusEvent != null) {
                showSDMemory(beforesdstatusEvent);
                beforesdstatusEvent = null;
            }
        }
    }

    public void trackImageVisible(boolean visible) {
        if (trackimage == null) return;
        if (visible) {
            trackimage.setVisibility(VISIBLE);
        } else {
            trackimage.setVisibility(GONE);
        }
    }

    /**
     * Resets the mode-specific views, then builds the overlay for the current shooting model,
     * either as recording starts (isVideo true) or as it stops.
     */
    public void updateRecoderUI(boolean isVideo) {
        // These five views are hidden first, so each mode only has to show what it needs; an
        // unknown model leaves all of them hidden.
        trackimage.setVisibility(GONE);
        livestream.setVisibility(GONE);
        delayRecoderView.setVisibility(GONE);
        recodertopview.setVisibility(GONE);
        takingPicture_layout.setVisibility(GONE);
        switch (MotioncameraAccount.getInstance().userInfo.getShootingModel()) {
            case "5"://普通录像
                // The tracking button only appears when LENDIR is 0.
                if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR == 0) {
                    trackimage.setVisibility(VISIBLE);
                } else {
                    trackimage.setVisibility(GONE);
                }
                livestream.setVisibility(VISIBLE);
                ordinaryFilmUI(isVideo);
                break;
            case "6"://摇延时录像
                videoDelyaUI(isVideo, true, false);
                break;
            case "7"://定点延时录像
                videoDelyaUI(isVideo, false, false);
                break;
            case "8"://环绕延时录像
                videoDelyaUI(isVideo, false, true);
                break;
            case "9"://慢动作
                slowMotionUI(isVideo);
                break;
            case "0"://普通拍照
                ordinaryPhotoUI(isVideo);
                break;
            case "1"://超级全景
                superPhotoUI(isVideo);
                break;
            case "2"://光场拍照
                lightFieldUI(isVideo);
                break;
            case "3"://光绘拍照
                lightPaintingUI(isVideo);
                break;
            case "4"://夜景曝光
                nightExposureUI(isVideo);
                break;
            default:
                break;

        }
    }

    /**
     * The start path has two branches. On the hint-first flag in models "5" or "9", it shows the
     * recording overlays and asks the host to show a hint, and no start command is sent. Otherwise
     * it asks the host to start a video or picture shot, chosen by isVideoModel. Nothing happens
     * when no listener is set.
     */
    private void startCameraRecoder() {
        String shootingModel = MotioncameraAccount.getInstance().userInfo.getShootingModel();
        if (Communication.getInstance().vmateShowHintRecoderIsFirst && ("5".equals(shootingModel) || "9".equals(shootingModel))) {//普通录像，慢动作，显示一个提示
            if (recoderViewListener != null) {
                recodertime.setText(stringForTime(0));
                recodertopview.setVisibility(VISIBLE);
                recodereredpoint.setVisibility(VISIBLE);
                bluetoothimage.setVisibility(VISIBLE);
                followingModelSelect_layout.setSelectPosition(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
                followingModelSelect_layout.setVisibility(VISIBLE);
                focusSeekBar.setVisibility(VISIBLE);
                focusSeekbarNullView.setVisibility(GONE);
                topNullView.setVisibility(GONE);
                recoderViewListener.showRecoderHint();
            }
        } else {
            if (recoderViewListener != null) {
                if (MotioncameraAccount.getInstance().userInfo.isVideoModel()) {
                    recoderViewListener.sendTakeVideoRecoderOrder(true, shootingModel);
                } else {
                    recoderViewListener.sendTakePictureRecoderOrder(true, shootingModel);
                }
            }
        }
    }

    /**
     * Asks the host to stop the shot, using the video or picture command that matches isVideoModel
     * and the current shooting model.
     */
    public void stopCameraRecoder() {
        if (recoderViewListener != null) {
            if (MotioncameraAccount.getInstance().userInfo.isVideoModel()) {
                recoderViewListener.sendTakeVideoRecoderOrder(false, MotioncameraAccount.getInstance().userInfo.getShootingModel());
            } else {
                recoderViewListener.sendTakePictureRecoderOrder(false, MotioncameraAccount.getInstance().userInfo.getShootingModel());
            }
        }
    }


    /**
     * Normal-recording overlay. Starting resets the level meter, shows the timer, red dot, mic
     * icon, selector and focus slider, arms the joystick fade, and starts polling the level meter.
     * Stopping cancels the poller, hides those views and brings the joystick back.
     */
    private void ordinaryFilmUI(boolean isStartRecoder) {
        mHandler.removeMessages(msg_delay_gone_rockerview);
        // Clearing both bounds to 0 makes updateVoiceJumpyView take its first sample as the new
        // minimum.
        MinDB = MaxDB = 0;
        voicejumpyview.setMinVoice(MinDB);
        voicejumpyview.setMaxVoice(MaxDB);
        voicejumpyview.setCurrentVoice(0.0);
        if (isStartRecoder) {
            // When videoResolution is 2, a broadcast event asks for the yellow hint text to be
            // shown.
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution == 2) {
                EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", getResources().getString(R.string.m_current_in_promote_mode), false));
            }
            recodertime.setText(stringForTime(0));
            recodertopview.setVisibility(VISIBLE);
            recodereredpoint.setVisibility(VISIBLE);
            bluetoothimage.setVisibility(VISIBLE);

            // With sound source 3 the level meter stays hidden, but the poller still runs and
            // updates it.
            if (Communication.getInstance().sourceForm == 3)
                voicejumpyview.setVisibility(GONE);
            else voicejumpyview.setVisibility(VISIBLE);
            changeBleState(Communication.getInstance().sourceForm);
            topNullView.setVisibility(GONE);
            followingModelSelect_layout.setSelectPosition(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
            followingModelSelect_layout.setVisibility(VISIBLE);
            focusSeekBar.setVisibility(VISIBLE);
            focusSeekbarNullView.setVisibility(GONE);

            mHandler.sendEmptyMessageDelayed(msg_delay_gone_rockerview, 2000);
            recodertime.setText(stringForTime(0));

            // The timer object is made once and reused; it is cancelled before a new 200 interval
            // is set up to call updateVoiceJumpyView.
            if (volumeTimerTimer == null) {
                volumeTimerTimer = new RxTimer();
            }
            volumeTimerTimer.cancel();
            volumeTimerTimer.interval(200, new RxTimer.RxAction() {
                @Override
                public void action(long number) {
                    updateVoiceJumpyView();
                }
            });
        } else {
            topNullView.setVisibility(VISIBLE);
            if (volumeTimerTimer != null) volumeTimerTimer.cancel();
            recodertopview.setVisibility(GONE);
            recodereredpoint.setVisibility(GONE);
            voicejumpyview.setVisibility(GONE);
            bluetoothimage.setVisibility(GONE);
            followingModelSelect_layout.setVisibility(GONE);
            focusSeekBar.setVisibility(GONE);
            rockerViewVisible(false, true);
        }
    }

    /**
     * Passes the counts to the panorama overlay with the total first and the current count second.
     */
    public void updatePANORemainCount(int currentCount, int totalCount) {
        pano_recoder_layout.updatePoint(totalCount, currentCount);
    }

    /**
     * Overlay for the three delay models. isShowrockview hides the joystick at once and drops the
     * fade armed just above; the third flag picks whether the follow-mode selector is shown.
     */
    private void videoDelyaUI(boolean isStartRecoder, boolean isShowrockview, boolean isShowFollowingmodelSelect_layout) {
        mHandler.removeMessages(msg_delay_gone_rockerview);
        if (isStartRecoder) {
            followingModelSelect_layout.setSelectPosition(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution == 2) {
                EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", getResources().getString(R.string.m_current_in_promote_mode), false));
            }
            if (isShowFollowingmodelSelect_layout) {
                followingModelSelect_layout.setVisibility(VISIBLE);
            } else {
                followingModelSelect_layout.setVisibility(GONE);
            }
            topNullView.setVisibility(GONE);
            focusSeekBar.setVisibility(VISIBLE);
            focusSeekbarNullView.setVisibility(GONE);
            delayRecoderView.setVisibility(VISIBLE);
            mHandler.sendEmptyMessageDelayed(msg_delay_gone_rockerview, 2000);
            delayTimeDuration.setText(getContext().getResources().getString(R.string.m_delay_duration) + "  " + stringForTime(0));
            if (isShowrockview) {

                mHandler.removeMessages(msg_delay_gone_rockerview);
                rockerViewVisible(false, false);
            }
        } else {
            followingModelSelect_layout.setVisibility(GONE);
            topNullView.setVisibility(VISIBLE);
            focusSeekBar.setVisibility(VISIBLE);
            // With currentDegress at 90 or 270 the spacer beside the focus slider is shown,
            // otherwise it is hidden; ordinaryPhotoUI uses the same rule.
            if (currentDegress == 90 || currentDegress == 270) {
                focusSeekbarNullView.setVisibility(VISIBLE);
            } else {
                focusSeekbarNullView.setVisibility(GONE);
            }
            rockerViewVisible(false, true);
        }
    }

    /**
     * Slow-motion overlay: like normal recording, but the mic icon and level meter stay hidden and
     * no poller starts.
     */
    private void slowMotionUI(boolean isStartRecoder) {
        mHandler.removeMessages(msg_delay_gone_rockerview);
        if (isStartRecoder) {
            recodertime.setText(stringForTime(0));
            recodertopview.setVisibility(VISIBLE);
            recodereredpoint.setVisibility(VISIBLE);
            voicejumpyview.setVisibility(GONE);
            bluetoothimage.setVisibility(GONE);

            topNullView.setVisibility(GONE);
            voicejumpyview.setMinVoice(0.0);
            voicejumpyview.setMaxVoice(0.0);

            followingModelSelect_layout.setSelectPosition(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
            followingModelSelect_layout.setVisibility(VISIBLE);
            focusSeekBar.setVisibility(VISIBLE);
            focusSeekbarNullView.setVisibility(GONE);
            mHandler.sendEmptyMessageDelayed(msg_delay_gone_rockerview, 2000);
        } else {
            recodertopview.setVisibility(GONE);
            recodereredpoint.setVisibility(GONE);
            voicejumpyview.setVisibility(GONE);
            bluetoothimage.setVisibility(GONE);
            followingModelSelect_layout.setVisibility(GONE);
            focusSeekBar.setVisibility(GONE);
            focusSeekbarNullView.setVisibility(GONE);
            topNullView.setVisibility(VISIBLE);
            rockerViewVisible(false, true);
        }
    }

    /**
     * Only sets the focus slider and its spacer; isStartRecoder is not read, so start and stop
     * look the same.
     */
    private void ordinaryPhotoUI(boolean isStartRecoder) {
        focusSeekBar.setVisibility(VISIBLE);
        if (currentDegress == 90 || currentDegress == 270) {
            focusSeekbarNullView.setVisibility(VISIBLE);
        } else {
            focusSeekbarNullView.setVisibility(GONE);
        }
    }

    /**
     * Panorama overlay: the focus slider is always hidden; starting hides the joystick and shows
     * the panorama layout, and stopping clears that layout and shows the joystick again.
     */
    private void superPhotoUI(boolean isStartRecoder) {
        focusSeekBar.setVisibility(GONE);
        focusSeekbarNullView.setVisibility(GONE);

        if (isStartRecoder) {
            rockerViewVisible(false, false);
            pano_recoder_layout.setVisibility(VISIBLE);
            topNullView.setVisibility(GONE);
        } else {
            rockerViewVisible(false, true);
            pano_recoder_layout.setVisibility(GONE);
            pano_recoder_layout.clearView(true, true);
            topNullView.setVisibility(VISIBLE);
        }
    }

    /**
     * Light-field mode only swaps joystick visibility: hidden while shooting, shown afterwards.
     */
    private void lightFieldUI(boolean isStartRecoder) {
        if (isStartRecoder) {
            rockerViewVisible(false, false);
        } else {
            rockerViewVisible(false, true);
        }
    }

    private void lightPaintingUI(boolean isStartRecoder) {

    }

    /**
     * Night-exposure overlay: the joystick is hidden and the taking-picture layout is shown while
     * shooting, and both are reversed afterwards.
     */
    private void nightExposureUI(boolean isStartRecoder) {
        if (isStartRecoder) {
            rockerViewVisible(false, false);
            takingPicture_layout.setVisibility(VISIBLE);
            topNullView.setVisibility(GONE);
        } else {
            rockerViewVisible(false, true);
            takingPicture_layout.setVisibility(GONE);
            topNullView.setVisibility(VISIBLE);
        }
    }

    /**
     * Treats its argument as whole seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
     * "01:02:05". Hours are not wrapped, so 360000 gives "100:00:00".
     */
    private String stringForTime(int timeMs) {
        int seconds = timeMs % 60;
        int minutes = (timeMs / 60) % 60;
        int hours = timeMs / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * While forwardIsVideo is set, the toggle is refused and a broadcast event is posted instead;
     * otherwise isTracking is flipped, the icon redrawn, and the new value passed to the host.
     */
    public void clickTracking() {
        if (Communication.getInstance().forwardIsVideo) {
            EventBus.getDefault().post(new BroadcastActionEvent("action_track_return_touch", "L_RecoderLayout"));
            return;
        }
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking = !MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking;
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking) {
            trackimage.setBackgroundResource(R.mipmap.icon_tracking_selected_c);
        } else {
            trackimage.setBackgroundResource(R.mipmap.icon_tracking_c);
        }

        if (recoderViewListener != null)
            recoderViewListener.trace(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.trackimage) {
            clickTracking();
        } else if (id == R.id.livestream) {
            // Taps within 1500 ms of the last accepted one are ignored.
            if (System.currentTimeMillis() - lastClickLiveStreamBtTime < 1500) {
                return;
            }
            // When render_pbo_error is 1 during forwarded video, the tap is refused with the same
            // event clickTracking posts, and the debounce time is not updated.
            if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1 && Communication.getInstance().forwardIsVideo) {
                EventBus.getDefault().post(new BroadcastActionEvent("action_track_return_touch", "L_RecoderLayout"));
                return;
            }
            lastClickLiveStreamBtTime = System.currentTimeMillis();
            if (recoderViewListener != null) recoderViewListener.liveStream();
        } else if (id == R.id.selectOverTurn) {
            Communication.getInstance().SP_SET_GIMBAL_REVERSAL();
        }
    }

    /**
     * Connecting and live states both set the selected icon. Connecting also shows the forward
     * view and state icon, so startLiveStreamUI relies on having been preceded by this call for
     * them to be visible.
     */
    public void connectingLiveStreamUI() {
        livestream.setBackgroundResource(R.mipmap.icon_live_selected);
        liveStreamForwardView.setStates(1);
        liveStreamForwardView.setVisibility(VISIBLE);
        livestate.setVisibility(VISIBLE);
    }

    public void startLiveStreamUI() {
        livestream.setBackgroundResource(R.mipmap.icon_live_selected);
        liveStreamForwardView.setStates(2);
    }

    /**
     * Hides the forward view and state icon, restores the home icon and sets the forward view to
     * state 0.
     */
    public void stopLiveStreamUI() {
        liveStreamForwardView.setVisibility(GONE);
        livestate.setVisibility(GONE);
        livestream.setBackgroundResource(R.mipmap.icon_live_home);
        liveStreamForwardView.setStates(0);
    }

    /**
     * Handles the record button from recorder status: 2 or 4 starts a shot if the SD card allows
     * it, 0 or 3 stops it, and any other status only vibrates and records the press time.
     */
    public void clickRecoderBt(boolean isLongClick) {
        // The long-click guard window is 2500 ms in status 0 and 1000 ms otherwise; plain clicks
        // are never filtered by it.
        int doDelayTime = (Communication.getInstance().CameraRecoderStatus == 0) ? 2500 : 1000;
        if (System.currentTimeMillis() - lastclicktime < doDelayTime && isLongClick) {
            return;
        }
        // Every accepted press vibrates except in status 3, using a 100 ms one-shot effect on API
        // 26 and up and the pattern array below that.
        if (Communication.getInstance().CameraRecoderStatus != 3 && vibrator != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(pattern, -1);
            }
        }
        lastclicktime = System.currentTimeMillis();
        switch (Communication.getInstance().CameraRecoderStatus) {
            case 2:
            case 4:
                SdstatusEvent sdstatusEvent = Communication.getInstance().getSdstatusEvent();
                // With no cached SD status the press is dropped, after the vibration and timestamp
                // update.
                if (sdstatusEvent == null) return;//如果sd卡信息为空,不执行
                // The no-card codes block the start and broadcast the numeric code so the host can
                // show the matching hint; parseInt is guarded but these literals always parse.
                switch (sdstatusEvent.getSdstatus()) {
                    case "257":
                    case "258":
                    case "260":
                    case "261":
                    case "262":
                    case "263":
                    case "264":
                    case "267":
                    case "268":
                        try {
                            int sdState = Integer.parseInt(sdstatusEvent.getSdstatus());
                            EventBus.getDefault().post(new BroadcastActionEvent("action_sp_push_sd_hint_id", sdState));
                        } catch (NumberFormatException ignored) {
                        }
                        return;
                    default:
                        startCameraRecoder();
                        break;
                }
                break;
            case 0:
            case 3:
                stopCameraRecoder();
                break;
        }
    }

    /**
     * Delay models show the cache time, clamped to at least 0, in the delay panel; other models
     * show recodercount in the top timer. Both values go through stringForTime as seconds.
     */
    public void checkRecoderTime(int recodercount, int cacheTime) {
        int duHao = cacheTime;
        if (duHao < 0) duHao = 0;
        if (isDelayRecoder()) {
            if (delayTimeDuration != null) {
                delayTimeDuration.setText(getContext().getResources().getString(R.string.m_delay_duration) + "  " + stringForTime(duHao));
            }
        } else {
            if (recodertime != null) {
                recodertime.setText(stringForTime(recodercount));
            }
        }
    }

    /**
     * True only for shooting models "6", "7" and "8", the same three that updateRecoderUI sends to
     * videoDelyaUI.
     */
    private boolean isDelayRecoder() {
        String shootingModel = MotioncameraAccount.getInstance().userInfo.getShootingModel();
        return "6".equals(shootingModel) || "7".equals(shootingModel) || "8".equals(shootingModel);
    }

    /**
     * For the sun view, showing happens only when a listener exists and reports the function view
     * hidden, while hiding always applies. Otherwise the call shows or hides the joystick at once.
     */
    public void adjustRecoderSunView(boolean isVisible, boolean isSunView) {
        if (isSunView) {
            if (leftSunAdjustView == null) return;
            if (isVisible) {
                if (onViewOperationListener != null)
                    if (!onViewOperationListener.isFunctionViewVisible()) {
                        leftSunAdjustView.setVisibility(VISIBLE);
                    }
            } else {
                leftSunAdjustView.setVisibility(GONE);
            }
        } else {
            rockerViewVisible(false, isVisible);
        }
    }


    public void setRecoderViewListener(OnRecoderViewListener recoderViewListener) {
        this.recoderViewListener = recoderViewListener;
    }

    /**
     * Holds the layout only weakly, so a queued delayed fade message does not keep a discarded
     * layout reachable; messages that arrive after it is gone are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RecoderLayout> weakReference;

        MyHandler(RecoderLayout recoderLayout) {
            weakReference = new WeakReference<>(recoderLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            RecoderLayout recoderLayout = weakReference.get();
            // Only the joystick-fade message is handled, and it runs the animated hide.
            if (recoderLayout == null || recoderLayout.mHandler == null) return;
            if (msg.what == msg_delay_gone_rockerview) {
                recoderLayout.rockerViewVisible(true, false);//隐藏控件
            }
        }
    }

    /**
     * Callbacks the host supplies through setRecoderViewListener; each call site checks for null
     * first, so a missing listener silently drops starts, stops, hints and joystick reports.
     */
    public interface OnRecoderViewListener {
        void sendTakePictureRecoderOrder(boolean isStart, String shootingModel);

        void sendTakeVideoRecoderOrder(boolean isStart, String shootingModel);

        void rockerViewTouchDown();

        void rockerViewTouchUp();

        void followingModelChange(String model);

        void trace(boolean isTackChe);

        void liveStream();

        void showRecoderHint();
    }
}
