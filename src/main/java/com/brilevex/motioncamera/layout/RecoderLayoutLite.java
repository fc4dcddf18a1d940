/*
 * A recording-screen overlay that shows phone, gimbal and SD-card status, switches its controls
 * between each shooting mode's idle and recording layouts, and forwards joystick, button and
 * following-mode input as gimbal commands or callbacks. Outside code pushes state in through the
 * public show/update methods and reads most state from the Communication and MotioncameraAccount
 * singletons. While recording is idle, a Handler message hides the joystick about two seconds
 * after the last touch ends. During ordinary video, an RxTimer polls the decibel value set through
 * setCurrentDB. SD status that arrives before the first window-focus change is held back and
 * replayed once the window gains focus.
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
import com.brilevex.motioncamera.view.VoiceJumpyView;
import com.brilevex.motioncamera.view.YuntaiBatteryView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class RecoderLayoutLite extends AbsLinearView implements View.OnClickListener {
    /**
     * What value of the only message MyHandler acts on; each scheduler calls removeMessages before
     * sendEmptyMessageDelayed, so at most one pending joystick fade-out is queued at a time.
     */
    private static final int msg_delay_gone_rockerview = 3002;
    private StrokeTextView recodertime;
    private StrokeTextView memory;
    private View delayRecoderView;
    private PhoneBatteryView phonebattery;
    private YuntaiBatteryView yuntaibattery;
    private View memoryView;
    private ImageView sdcardicon;
    private MyHandler mHandler;
    /**
     * Time of the last accepted record-button press, used by clickRecoderBt to drop presses that
     * come too quickly.
     */
    private long lastclicktime;
    private long lastClickLiveStreamBtTime;
    private RxTimer volumeTimerTimer;
    private TextView delayTimeDuration;
    private RecoderBlinkPointView recodereredpoint;
    private ImageView bluetoothimage;
    private View recodertopview;
    private ImageView topNullView;
    private LiveStreamForwardView liveStreamForwardView;
    private ImageView trackFace;
    private VoiceJumpyView voicejumpyview;
    private ImageView livestream;
    private ImageView livestate;
    private OnRecoderViewListener recoderViewListener;
    private RockerView rockerView;
    private ImageView selectOverTurn;
    private FollowingModelSelect_Layout followingModelSelect_layout;
    private Pano_Recoder_Layout pano_recoder_layout;
    private TakingPicture_Layout takingPicture_layout;
    private View leftSunAdjustView;
    private Animation rockerAnimation;
    private Vibrator vibrator;//系统震动服务
    /**
     * Pre-API-26 vibration pattern: wait 1 ms, then vibrate 20 ms; it is played once because
     * vibrate is passed -1 as the repeat index.
     */
    private final static long[] pattern = {1, 20};
    /**
     * Becomes true on the first focus change and is never reset; until then showSDMemory only
     * stores its event in beforesdstatusEvent.
     */
    private boolean onWindowFocusChanged;
    private SdstatusEvent beforesdstatusEvent;
    /**
     * currentDB is written from outside through setCurrentDB and read by the 200 ms timer; MinDB
     * and MaxDB hold the range seen since ordinaryFilmUI last reset them to 0.
     */
    private int currentDB;
    private int MaxDB;
    private int MinDB;
    /**
     * Both share one buffer, which stringForTime clears before each format so the returned text
     * holds only the latest value.
     */
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;

    public RecoderLayoutLite(Context context) {
        super(context);
    }

    public RecoderLayoutLite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecoderLayoutLite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int setContentResID() {
        return R.layout.m_recoder_layout_lite;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any running vibration and the volume polling timer, so the timer no longer calls
        // updateVoiceJumpyView once the view is off screen.
        super.onDetachedFromWindow();
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (volumeTimerTimer != null) {
            volumeTimerTimer.cancel();
        }
    }

    @Override
    public void onCreateView() {
        // The handler, vibrator and formatter are created before anything else, because the
        // listeners registered below and the initial status calls use them.
        mHandler = new MyHandler(this);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        leftSunAdjustView = findViewById(R.id.leftSunAdjustView);
        topNullView = findViewById(R.id.topNullView);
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
        trackFace = findViewById(R.id.trackface);
        followingModelSelect_layout = findViewById(R.id.followingModelSelect_layout);
        rockerView = findViewById(R.id.rockview);
        selectOverTurn = findViewById(R.id.selectOverTurn);
        pano_recoder_layout = findViewById(R.id.panorecoderlayout);
        takingPicture_layout = findViewById(R.id.takingPictureLayout);
        selectOverTurn.setOnClickListener(this);
        trackFace.setOnClickListener(this);
        livestream.setOnClickListener(this);
        setOnSelectFollowingModelListener();
        rockerViewListener();
        delayRecoderView = findViewById(R.id.delayRecoderView);
        delayTimeDuration = findViewById(R.id.delayTimeDuration);
        // Every recording-only element starts hidden; updateRecoderUI and the live-stream methods
        // reveal them later.
        delayRecoderView.setVisibility(GONE);
        recodertopview.setVisibility(GONE);
        recodereredpoint.setVisibility(GONE);
        bluetoothimage.setVisibility(GONE);
        followingModelSelect_layout.setVisibility(GONE);
        pano_recoder_layout.setVisibility(GONE);
        takingPicture_layout.setVisibility(GONE);
        liveStreamForwardView.setVisibility(GONE);
        livestate.setVisibility(GONE);

        // The asset font is applied only to the SD free-space text.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "abc.ttf");
        memory.setTypeface(typeface);
        // The face-track icon starts from the saved tracking setting, which clickTracking later
        // toggles.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTrackingFace) {
            trackFace.setBackgroundResource(R.mipmap.icon_facetrack_home_selected);
        } else {
            trackFace.setBackgroundResource(R.mipmap.icon_facetrack_home);
        }
        // Seeds the indicators from the state Communication has cached. onWindowFocusChanged is
        // still false at this point, so showSDMemory only stores a successful event for later
        // replay.
        showPhoneBattery(Communication.getInstance().phoneleve, Communication.getInstance().phonelevestatus);
        showYuntaiBattery(Communication.getInstance().getBatterycapacityEvent());
        showSDMemory(Communication.getInstance().getSdstatusEvent());
        // These inherited lists are filled here so the base class can find the views; trackFace,
        // selectOverTurn, livestream, recodertopview and delayRecoderView also go into the
        // orientation lists.
        lefthandViewList.add(yuntaibattery);
        lefthandViewList.add(phonebattery);
        lefthandViewList.add(sdcardicon);
        lefthandViewList.add(memoryView);
        lefthandViewList.add(liveStreamForwardView);
        lefthandViewList.add(livestate);
        lefthandViewList.add(trackFace);
        lefthandViewList.add(selectOverTurn);
        lefthandViewList.add(livestream);
        lefthandViewList.add(recodertopview);
        lefthandViewList.add(delayRecoderView);
        orientationIcomViewList.add(trackFace);
        orientationIcomViewList.add(selectOverTurn);
        orientationIcomViewList.add(livestream);
        orientationViewList.add(recodertopview);
        orientationViewList.add(delayRecoderView);
    }

    /**
     * Passes an externally supplied joystick position straight to the RockerView.
     */
    public void setRockerAngle(int x, int y, boolean isTouchDown) {
        rockerView.setRockerAngle(x, y, isTouchDown);
    }

    @Override
    public void OpenLeftHandModel(boolean left, int bottomMargin) {
        // After the base class handles its own lists, the joystick and the three child layouts get
        // the same hand side and bottom margin.
        super.OpenLeftHandModel(left, bottomMargin);
        rockerView.setLeft(left);
        takingPicture_layout.OpenLeftHandModel(left, bottomMargin);
        pano_recoder_layout.OpenLeftHandModel(left, bottomMargin);
        followingModelSelect_layout.OpenLeftHandModel(left, bottomMargin);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // The top recording bar and the delay bar are resized for the new orientation, and the
        // three child layouts are told about it as well.
        PhoneDirectionChange.adjustRecoderTopViewSize(orientation, recodertopview, getContext());
        PhoneDirectionChange.adjustdelayRecoderViewSize(orientation, delayRecoderView, getContext());
        pano_recoder_layout.onOrientationChanged(orientation);
        takingPicture_layout.onOrientationChanged(orientation);
        followingModelSelect_layout.onOrientationChanged(orientation);
    }

    /**
     * Picks the audio-source icon for sourceform 1 to 4; any other value leaves the current icon
     * in place. ordinaryFilmUI calls this with Communication.sourceForm.
     */
    public void changeBleState(int sourceform) {
        if (bluetoothimage == null) {
            return;
        }
        switch (sourceform) {
            case 1:
                bluetoothimage.setImageResource(R.mipmap.icon_btmic_home);
                break;
            case 2:
                bluetoothimage.setImageResource(R.mipmap.icon_phonemic_home);
                break;
            case 3:
                bluetoothimage.setImageResource(R.mipmap.icon_vmic_home);
                break;
            case 4:
                bluetoothimage.setImageResource(R.mipmap.icon_exmic_home);
                break;
        }
    }

    /**
     * Shows or hides the joystick. A request to show is ignored while the listener reports the
     * parameter view as visible; a request to hide is never ignored.
     */
    private void rockerViewVisible(boolean hasAnim, boolean isVisible) {
        if (isVisible && onViewOperationListener != null && onViewOperationListener.isParameterViewVisible()) {
            return;
        }
        // Any running fade is cancelled and cleared first. Without this, a fillAfter fade-out left
        // at alpha 0 would keep the joystick invisible even after a later non-animated show.
        if (rockerAnimation != null) {
            rockerAnimation.cancel();
        }
        rockerView.clearAnimation();
        Log.e(TAG, "rockerViewVisible: hasAnimation =" + hasAnim + ",visible =" + isVisible);
        // The animated path changes only the drawn alpha over 150 ms and keeps the end state
        // through fillAfter; it neither changes visibility nor touches selectOverTurn. The
        // non-animated path sets the visibility of both views together.
        if (hasAnim) {
            if (isVisible) {
                rockerAnimation = new AlphaAnimation(0, 1);
            } else {
                rockerAnimation = new AlphaAnimation(1, 0);
            }
            rockerAnimation.setFillAfter(true);
            rockerAnimation.setDuration(150);
            rockerView.startAnimation(rockerAnimation);
        } else {
            if (isVisible) {
                rockerView.setVisibility(VISIBLE);
                selectOverTurn.setVisibility(VISIBLE);
            } else {
                rockerView.setVisibility(GONE);
                selectOverTurn.setVisibility(GONE);
            }
        }

    }

    /**
     * On release, the chosen following mode is applied and the joystick is shown again. When
     * CameraRecoderStatus is 3 or 0, a fade-out is also queued for 2000 ms later. On press, the
     * joystick is hidden at once and any queued fade-out is dropped.
     */
    private void setOnSelectFollowingModelListener() {
        followingModelSelect_layout.setOnSelectFollowingModelListener(new FollowingModelSelect_Layout
                .OnSelectFollowingModelListener() {
            @Override
            public void ontouchUp(String followingModel) {
                selectFollowingModel(followingModel);
                rockerViewVisible(false, true);
                if (Communication.getInstance().CameraRecoderStatus == 3
                        || Communication.getInstance().CameraRecoderStatus == 0) {
                    mHandler.removeMessages(msg_delay_gone_rockerview);
                    mHandler.sendEmptyMessageDelayed(msg_delay_gone_rockerview, 2000);
                }
            }

            @Override
            public void ontouchDown() {
                rockerViewVisible(false, false);
                mHandler.removeMessages(msg_delay_gone_rockerview);
            }
        });
    }

    public void setCurrentDB(int currentDB) {
        this.currentDB = currentDB;
    }

    /**
     * Called every 200 ms while ordinary video is recording. A MinDB of 0 or less counts as unset,
     * so the first reading becomes the minimum. For readings 40, 35 and 50: after 40 the range is
     * min 40 and max 40, after 35 it is min 35, after 50 it is max 50. Readings of 0 or below
     * never raise MaxDB, because it starts at 0.
     */
    public void updateVoiceJumpyView() {
        if (voicejumpyview != null) {
            if (MinDB <= 0) {
                MinDB = currentDB;
                voicejumpyview.setMinVoice(MinDB);
            } else if (currentDB < MinDB) {
                MinDB = currentDB;
                voicejumpyview.setMinVoice(MinDB);
            }
            if (currentDB > MaxDB) {
                MaxDB = currentDB;
                voicejumpyview.setMaxVoice(MaxDB);
            }
            voicejumpyview.setCurrentVoice(currentDB);
        }
    }

    /**
     * Selecting the mode that is already stored does nothing. Otherwise the model is updated
     * before the listener is told and the gimbal command is sent, so both see the new value.
     */
    private void selectFollowingModel(String model) {
        if (MotioncameraAccount.getInstance().userInfo.getFollowingModel().equals(model)) {
            return;
        }
        MotioncameraAccount.getInstance().userInfo.setFollowingModel(model);
        if (recoderViewListener != null) {
            recoderViewListener.followingModelChange(model);
        }
        Communication.getInstance().SP_SET_GIMBAL_FOLLOW_MOD(model);
    }

    /**
     * Moves the selector's highlight to the given mode without sending any command.
     */
    public void updateFollowingmodelrockview(String followingmodel) {
        if (followingModelSelect_layout != null) {
            followingModelSelect_layout.setSelectPosition(followingmodel);
        }
    }

    /**
     * Touching the joystick cancels a queued fade-out; when CameraRecoderStatus is 3 or 0 it also
     * makes the joystick visible. Releasing it in those states queues the 2000 ms fade-out again.
     * Each angle update is sent to the gimbal unchanged, and a double click sends the
     * position-reset command.
     */
    private void rockerViewListener() {
        rockerView.setOnRockerViewListener(new RockerView.OnRockerViewListener() {
            @Override
            public void touchDown() {
                mHandler.removeMessages(msg_delay_gone_rockerview);
                if (Communication.getInstance().CameraRecoderStatus == 3
                        || Communication.getInstance().CameraRecoderStatus == 0) {
                    rockerViewVisible(false, true);
                }
                if (recoderViewListener != null) {
                    recoderViewListener.rockerViewTouchDown();
                }
            }

            @Override
            public void angle(int xpos, int ypos, boolean isTouchDown) {
                Communication.getInstance().SP_SET_GIMBAL_ROCKER(xpos, ypos, isTouchDown);
            }

            @Override
            public void touchup() {
                if (Communication.getInstance().CameraRecoderStatus == 3
                        || Communication.getInstance().CameraRecoderStatus == 0) {
                    mHandler.removeMessages(msg_delay_gone_rockerview);
                    mHandler.sendEmptyMessageDelayed(msg_delay_gone_rockerview, 2000);
                }
                if (recoderViewListener != null) {
                    recoderViewListener.rockerViewTouchUp();
                }
            }

            @Override
            public void doubleClick() {
                Communication.getInstance().SP_SET_GIMBAL_POS_RESET();
            }
        });
    }

    public void showPhoneBattery(int batteryleve, int status) {
        if (phonebattery != null)
            phonebattery.setCurentProgress(batteryleve, status);
    }

    /**
     * Ignores null or unsuccessful events and a charge value of "-1". A charge of "1" shows status
     * 2, and any other charge shows status 3. For example, capacity "80" with charge "1" gives
     * setCurentProgress(80, 2). A capacity that is not a number is caught and leaves the view as
     * it was.
     */
    public void showYuntaiBattery(BatterycapacityEvent event) {
        if (event != null && event.isSucceed() && yuntaibattery != null) {
            String batterycapacity = event.getCapacity();
            String batteryCharge = event.getCharge();
            if ("-1".equals(batteryCharge)) {
                return;
            }
            try {
                int capacity = Integer.parseInt(batterycapacity);
                int batterystaus = 3;
                if ("1".equals(batteryCharge)) {
                    batterystaus = 2;
                }
                yuntaibattery.setCurentProgress(capacity, batterystaus);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setYuntaibatteryDisconnectStatus() {
        if (yuntaibattery != null) {
            yuntaibattery.setDisconnectStaus();
        }
    }

    /**
     * Stores each successful event in beforesdstatusEvent, so onWindowFocusChanged can replay the
     * latest one if it arrives before the first focus change.
     */
    public void showSDMemory(SdstatusEvent event) {
        if (event != null && event.isSucceed()) {
            if (memory == null || sdcardicon == null) {
                return;
            }
            beforesdstatusEvent = event;
            if (!onWindowFocusChanged) {
                return;
            }
            try {
                String sdcardstatus = event.getSdstatus();
                // The listed status codes hide the free-space text and show the no-card icon. Any
                // other status shows free space, in white from 500 MiB up and in red below. For
                // example, 524288000 bytes is 524288000 / 1048576 = 500, which shows white. If the
                // free-space string does not parse, the exception is caught after the text was
                // already made visible, so it keeps its old value.
                switch (sdcardstatus) {
                    case "257":
                    case "258":
                    case "260":
                    case "261":
                    case "262":
                    case "263":
                    case "264":
                    case "267":
                    case "268":
                        memory.setVisibility(GONE);
                        sdcardicon.setBackgroundResource(R.mipmap.icon_nosdcard);
                        break;
                    default:
                        memory.setVisibility(VISIBLE);
                        sdcardicon.setBackgroundResource(R.mipmap.icon_sdcard);
                        long sdfreespace = Long.parseLong(event.getSdfreespace());
                        if (sdfreespace / (1024 * 1024) >= 500) {
                            memory.setTextColor(Color.WHITE);
                        } else {
                            memory.setTextColor(Color.RED);
                        }
                        memory.setText(UtilFunction.bytes2kb(sdfreespace));
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The flag is set on any focus change, but the stored event is replayed only when focus is
        // gained, and it is then cleared so it is not replayed again.
        onWindowFocusChanged = true;
        if (hasWindowFocus && beforesdstatusEvent != null) {
            showSDMemory(beforesdstatusEvent);
            beforesdstatusEvent = null;
        }
    }

    public void trackFaceVisible(boolean visible) {
        if (trackFace == null) {
            return;
        }
        if (visible) {
            trackFace.setVisibility(VISIBLE);
        } else {
            trackFace.setVisibility(GONE);
        }
    }

    /**
     * First hides trackFace, livestream, the top bar, the delay bar and the picture layout, then
     * lets the handler for the current shooting model show what it needs. Models not listed keep
     * that all-hidden state.
     */
    public void updateRecoderUI(boolean isRecoder) {
        trackFace.setVisibility(GONE);
        livestream.setVisibility(GONE);
        delayRecoderView.setVisibility(GONE);
        recodertopview.setVisibility(GONE);
        takingPicture_layout.setVisibility(GONE);
        switch (MotioncameraAccount.getInstance().userInfo.getShootingModel()) {
            case "0":
                ordinaryPhotoUI(isRecoder);
                break;
            case "1":
                superPhotoUI(isRecoder);
                break;
            case "2":
                lightFieldUI(isRecoder);
                break;
            case "3":
                lightPaintingUI(isRecoder);
                break;
            case "4":
                nightExposureUI(isRecoder);
                break;
            case "5":
                // In model "5", face tracking is offered only when LENDIR is 0, and the
                // live-stream button is always shown.
                if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR == 0) {
                    trackFace.setVisibility(VISIBLE);
                } else {
                    trackFace.setVisibility(GONE);
                }
                livestream.setVisibility(VISIBLE);
                ordinaryFilmUI(isRecoder);
                break;
            // Models "7", "6" and "8" share videoDelyaUI; "6" sets isTIME_VIDEO and "8" sets
            // isSunVideo.
            case "7":
                videoDelyaUI(isRecoder, false, false);
                break;
            case "6":
                videoDelyaUI(isRecoder, true, false);
                break;
            case "8":
                videoDelyaUI(isRecoder, false, true);
                break;
            case "9":
                slowMotionUI(isRecoder);
                break;
        }
    }

    private void lightPaintingUI(boolean isRecoder) {//光绘

    }

    /**
     * Sends the stop order, false, to the video or the picture callback depending on isVideoModel.
     * Nothing happens without a listener.
     */
    public void stopCameraRecoder() {
        if (recoderViewListener != null) {
            if (MotioncameraAccount.getInstance().userInfo.isVideoModel()) {
                recoderViewListener.sendTakeVideoRecoderOrder(false, MotioncameraAccount.getInstance().userInfo
                        .getShootingModel());
            } else {
                recoderViewListener.sendTakePictureRecoderOrder(false, MotioncameraAccount.getInstance().userInfo
                        .getShootingModel());
            }
        }
    }

    private void startCameraRecoder() {
        String shootingModel = MotioncameraAccount.getInstance().userInfo.getShootingModel();
        // When vmateLiteShowHintRecoderIsFirst is set and the model is "5" or "9", no start order
        // is sent. Instead the recording top bar and following-mode selector are shown and the
        // listener is asked to show its hint; without a listener, nothing happens.
        if (Communication.getInstance().vmateLiteShowHintRecoderIsFirst && ("5".equals
                (shootingModel) || "9".equals(shootingModel))) {//普通视频和慢动作
            if (recoderViewListener != null) {
                recodertime.setText(stringForTime(0));
                recodertopview.setVisibility(VISIBLE);
                recodereredpoint.setVisibility(VISIBLE);
                bluetoothimage.setVisibility(VISIBLE);
                followingModelSelect_layout.setSelectPosition(MotioncameraAccount.getInstance().userInfo
                        .getFollowingModel());
                followingModelSelect_layout.setVisibility(VISIBLE);
                topNullView.setVisibility(GONE);
                recoderViewListener.showRecoderHint();
            }
            return;
        }
        if (recoderViewListener != null) {
            if (MotioncameraAccount.getInstance().userInfo.isVideoModel()) {
                recoderViewListener.sendTakeVideoRecoderOrder(true, shootingModel);
            } else {
                recoderViewListener.sendTakePictureRecoderOrder(true, shootingModel);
            }
        }
    }

    /**
     * Resets the decibel range to 0 so each recording starts a fresh min/max, and cancels any
     * pending joystick fade-out.
     */
    private void ordinaryFilmUI(boolean isRecoder) {
        mHandler.removeMessages(msg_delay_gone_rockerview);
        MaxDB = 0;
        MinDB = 0;
        voicejumpyview.setMinVoice(MinDB);
        voicejumpyview.setMaxVoice(MaxDB);
        voicejumpyview.setCurrentVoice(0);
        if (isRecoder) {
            // A videoResolution of 2 posts a yellow hint event when recording begins; videoDelyaUI
            // does the same.
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution ==
                    2) {
                EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", getResources()
                        .getString(R.string.m_current_in_promote_mode), false));
            }
            recodertime.setText(stringForTime(0));
            recodertopview.setVisibility(VISIBLE);
            recodereredpoint.setVisibility(VISIBLE);
            bluetoothimage.setVisibility(VISIBLE);
            // A sourceForm of 3 keeps the level meter hidden; every other source shows it.
            if (Communication.getInstance().sourceForm == 3) {
                voicejumpyview.setVisibility(GONE);
            } else {
                voicejumpyview.setVisibility(VISIBLE);
            }
            changeBleState(Communication.getInstance().sourceForm);
            topNullView.setVisibility(GONE);
            followingModelSelect_layout.setSelectPosition(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
            followingModelSelect_layout.setVisibility(VISIBLE);
            mHandler.sendEmptyMessageDelayed(msg_delay_gone_rockerview, 2000);
            recodertime.setText(stringForTime(0));
            // The timer is cancelled before interval is called, so starting again does not leave a
            // second poller running.
            if (volumeTimerTimer == null) volumeTimerTimer = new RxTimer();
            volumeTimerTimer.cancel();
            volumeTimerTimer.interval(200, new RxTimer.RxAction() {
                @Override
                public void action(long number) {
                    updateVoiceJumpyView();
                }
            });
        } else {
            // On stop, the timer is cancelled and the joystick shown without a fade; no fade-out
            // is queued, because it was cancelled at the top of this method.
            topNullView.setVisibility(VISIBLE);
            if (volumeTimerTimer != null) volumeTimerTimer.cancel();
            recodertopview.setVisibility(GONE);
            recodereredpoint.setVisibility(GONE);
            voicejumpyview.setVisibility(GONE);
            bluetoothimage.setVisibility(GONE);
            followingModelSelect_layout.setVisibility(GONE);
            rockerViewVisible(false, true);
        }
    }

    /**
     * While recording, the joystick is hidden and the panorama progress layout is shown. On stop,
     * the layout is hidden and cleared with clearView(true, true).
     */
    private void superPhotoUI(boolean isRecoder) {
        if (isRecoder) {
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
     * The arguments are passed to updatePoint in the order count, then mpano.
     */
    public void updatePANORemainCount(int mpano, int count) {
        pano_recoder_layout.updatePoint(count, mpano);
    }

    private void lightFieldUI(boolean isRecoder) {//光场
        if (isRecoder) {
            rockerViewVisible(false, false);
        } else {
            rockerViewVisible(false, true);
        }
    }

    /**
     * While recording, the joystick is hidden and the taking-picture layout is shown; on stop this
     * is reversed.
     */
    private void nightExposureUI(boolean isRecoder) {//夜景曝光
        if (isRecoder) {
            rockerViewVisible(false, false);
            takingPicture_layout.setVisibility(VISIBLE);
            topNullView.setVisibility(GONE);
        } else {
            rockerViewVisible(false, true);
            takingPicture_layout.setVisibility(GONE);
            topNullView.setVisibility(VISIBLE);
        }

    }

    private void ordinaryPhotoUI(boolean isRecoder) {//固定间隔拍照  普通拍照 自拍

    }

    /**
     * Like ordinaryFilmUI, but the level meter and audio icon stay hidden and no volume timer is
     * started, so updateVoiceJumpyView is not polled in this mode.
     */
    private void slowMotionUI(boolean isRecoder) {//慢动作
        mHandler.removeMessages(msg_delay_gone_rockerview);
        if (isRecoder) {
            recodertime.setText(stringForTime(0));
            recodertopview.setVisibility(VISIBLE);
            recodereredpoint.setVisibility(VISIBLE);
            voicejumpyview.setVisibility(GONE);
            bluetoothimage.setVisibility(GONE);
            topNullView.setVisibility(GONE);
            voicejumpyview.setMinVoice(0);
            voicejumpyview.setMaxVoice(0);
            followingModelSelect_layout.setSelectPosition(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
            followingModelSelect_layout.setVisibility(VISIBLE);
            mHandler.sendEmptyMessageDelayed(msg_delay_gone_rockerview, 2000);
        } else {
            recodertopview.setVisibility(GONE);
            recodereredpoint.setVisibility(GONE);
            voicejumpyview.setVisibility(GONE);
            bluetoothimage.setVisibility(GONE);
            followingModelSelect_layout.setVisibility(GONE);
            topNullView.setVisibility(VISIBLE);
            rockerViewVisible(false, true);
        }

    }

    /**
     * While recording, the following-mode selector appears only for isSunVideo. The delay bar
     * starts at 00:00:00 and a joystick fade-out is queued. With isTIME_VIDEO, that fade-out is
     * cancelled straight away and the joystick is hidden without animation.
     */
    private void videoDelyaUI(boolean isRecoder, boolean isTIME_VIDEO, boolean isSunVideo) {//定时 迂回 延时 太阳视频
        mHandler.removeMessages(msg_delay_gone_rockerview);
        if (isRecoder) {
            followingModelSelect_layout.setSelectPosition(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution ==
                    2) {
                EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", getResources()
                        .getString(R.string.m_current_in_promote_mode), false));
            }
            if (isSunVideo) {
                followingModelSelect_layout.setVisibility(VISIBLE);
            } else {
                followingModelSelect_layout.setVisibility(GONE);
            }
            topNullView.setVisibility(GONE);
            delayRecoderView.setVisibility(VISIBLE);
            mHandler.sendEmptyMessageDelayed(msg_delay_gone_rockerview, 2000);
            delayTimeDuration.setText(getContext().getResources().getString(R.string.m_delay_duration) + "  " +
                    stringForTime(0));
            if (isTIME_VIDEO) {//定时视频
                mHandler.removeMessages(msg_delay_gone_rockerview);
                rockerViewVisible(false, false);
            }

        } else {
            followingModelSelect_layout.setVisibility(GONE);
            topNullView.setVisibility(VISIBLE);
            rockerViewVisible(false, true);
        }

    }

    /**
     * Treats the argument as whole seconds. For example, 3725 gives 3725 % 60 = 5 seconds, (3725 /
     * 60) % 60 = 2 minutes and 3725 / 3600 = 1 hour, which formats as 01:02:05. Hours are not
     * wrapped, so 360000 gives 100:00:00.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * When forwardIsVideo is set, only the return-touch event is posted and the tracking setting
     * stays as it is. Otherwise the setting is flipped, the icon updated and the listener told the
     * new value.
     */
    public void clickTracking() {
        if (Communication.getInstance().forwardIsVideo) {
            EventBus.getDefault().post(new BroadcastActionEvent("action_track_return_touch", "L_RecoderLayout"));
            return;
        }
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTrackingFace = !MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTrackingFace;
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTrackingFace) {
            trackFace.setBackgroundResource(R.mipmap.icon_facetrack_home_selected);
        } else {
            trackFace.setBackgroundResource(R.mipmap.icon_facetrack_home);
        }
        if (recoderViewListener != null) {
            recoderViewListener.trace(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel
                    .isTrackingFace);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.livestream) {//直播
            // Presses within 1500 ms of the last accepted one are dropped. A press rejected by the
            // render_pbo_error check below does not restart that window, because the time is
            // recorded only once a press gets past it.
            if (System.currentTimeMillis() - lastClickLiveStreamBtTime < 1500) {
                return;
            }
            if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
                if (Communication.getInstance().forwardIsVideo) {
                    EventBus.getDefault().post(new BroadcastActionEvent("action_track_return_touch",
                            "L_RecoderLayout"));
                    return;
                }
            }
            lastClickLiveStreamBtTime = System.currentTimeMillis();
            if (recoderViewListener != null) {
                recoderViewListener.liveStream();
            }
        } else if (id == R.id.selectOverTurn) {
            Communication.getInstance().SP_SET_GIMBAL_REVERSAL();
        } else if (id == R.id.trackface) {
            clickTracking();
        }
    }

    /**
     * The three live-stream methods drive LiveStreamForwardView states 1, 2 and 0. Only the
     * connecting and stop steps change visibility, so startLiveStreamUI relies on
     * connectingLiveStreamUI having shown the views first.
     */
    public void connectingLiveStreamUI() {//正在连接服务器
        livestream.setBackgroundResource(R.mipmap.icon_live_selected);
        liveStreamForwardView.setStates(1);
        liveStreamForwardView.setVisibility(VISIBLE);
        livestate.setVisibility(VISIBLE);
    }

    public void startLiveStreamUI() {
        livestream.setBackgroundResource(R.mipmap.icon_live_selected);
        liveStreamForwardView.setStates(2);
    }


    public void stopLiveStreamUI() {
        liveStreamForwardView.setVisibility(GONE);
        livestate.setVisibility(GONE);
        livestream.setBackgroundResource(R.mipmap.icon_live_home);
        liveStreamForwardView.setStates(0);

    }

    /**
     * When isNotClick is true, a repeat within the debounce window is dropped: 2500 ms when
     * CameraRecoderStatus is 0, otherwise 1000 ms. With false, the debounce is skipped.
     */
    public void clickRecoderBt(boolean isNotClick) {
        int clickTime = 1000;
        if (Communication.getInstance().CameraRecoderStatus == 0) {
            clickTime = 2500;
        }
        if (System.currentTimeMillis() - lastclicktime < clickTime && isNotClick) {
            return;
        }
        // Vibrates for every status except 3, using a 100 ms one-shot effect on API 26 and above
        // and the fixed pattern below that.
        if (Communication.getInstance().CameraRecoderStatus != 3 && vibrator != null) {
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
            } else
                vibrator.vibrate(pattern, -1);
        }
        // The press time is recorded before the status is checked, so even statuses the switch
        // ignores, such as 1, still restart the debounce window.
        lastclicktime = System.currentTimeMillis();
        switch (Communication.getInstance().CameraRecoderStatus) {
            case 3:
                stopCameraRecoder();
                return;
            case 0:
                stopCameraRecoder();
                return;
            case 2:
            case 4:
                // In statuses 2 and 4, recording starts only when an SD status is known and is not
                // one of the listed codes. Listed codes instead post the SD hint event carrying
                // the code as an int, and a missing SD event does nothing.
                SdstatusEvent sdstatusEvent = Communication.getInstance().getSdstatusEvent();
                if (sdstatusEvent == null) {
                    return;
                }
                String sdstatusStr = sdstatusEvent.getSdstatus();
                switch (sdstatusStr) {
                    case "257"://卸载中
                    case "258"://初始化中
                    case "260"://sd卡损坏,需格式化
                    case "261"://格式化失败,请拔出sd卡
                    case "262"://格式化失败 请重试
                    case "263"://格式化中
                    case "264":
                    case "267"://请插入sd卡,以存储图片
                    case "268"://请插入sd卡
                        int id;
                        try {
                            id = Integer.parseInt(sdstatusEvent.getSdstatus());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        EventBus.getDefault().post(new BroadcastActionEvent("action_sp_push_sd_hint_id", id));
                        break;
                    default:
                        startCameraRecoder();
                        break;
                }
                return;
        }
    }

    /**
     * Negative delays are raised to 0. For the delay models "6", "7" and "8", the delay value is
     * written to the delay bar; for all other models, recoderSecond is written to the top timer.
     * Both values go through stringForTime, which reads them as seconds.
     */
    public void checkRecoderTime(int recoderSecond, int delayMillisecond) {
        if (delayMillisecond < 0) delayMillisecond = 0;
        if (isDelayRecoder()) {
            if (delayTimeDuration != null)
                delayTimeDuration.setText(getContext().getResources().getString(R.string.m_delay_duration) +
                        "  " + stringForTime(delayMillisecond));
        } else {
            if (recodertime != null)
                recodertime.setText(stringForTime(recoderSecond));
        }
    }

    /**
     * Returns true for exactly the models that updateRecoderUI sends to videoDelyaUI.
     */
    private boolean isDelayRecoder() {
        String currentModel = MotioncameraAccount.getInstance().userInfo.getShootingModel();
        return "6".equals(currentModel) || "7".equals(currentModel) || "8".equals(currentModel);
    }

    /**
     * For the sun view, showing it needs a listener that reports the function view as not visible,
     * while hiding it always happens. For the other case, the joystick is shown or hidden without
     * animation, and a show is still blocked while the parameter view is visible.
     */
    public void adjustRecoderSunView(boolean isVisible, boolean isSunView) {
        if (isSunView) {
            if (leftSunAdjustView == null) return;
            if (isVisible) {
                if (onViewOperationListener != null && !onViewOperationListener.isFunctionViewVisible())
                    leftSunAdjustView.setVisibility(VISIBLE);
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
     * Callbacks to the host screen. The boolean of both send methods is true to start, from
     * startCameraRecoder, and false to stop, from stopCameraRecoder; the shooting model is passed
     * alongside it.
     */
    public interface OnRecoderViewListener {
        void rockerViewTouchDown();

        void rockerViewTouchUp();

        void sendTakePictureRecoderOrder(boolean isTakePhotoOrder, String shootingModel);

        void sendTakeVideoRecoderOrder(boolean isRecoderOrder, String shootingModel);

        void showRecoderHint();

        void followingModelChange(String followingModel);

        void liveStream();

        void trace(boolean istracking);
    }

    /**
     * Holds the layout only weakly, so a delayed fade-out message does not keep a discarded layout
     * alive. A message is ignored once the layout has been collected or has no handler.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RecoderLayoutLite> weakReference;

        MyHandler(RecoderLayoutLite recoderLayout) {
            weakReference = new WeakReference<>(recoderLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            RecoderLayoutLite recoderLayout;
            if ((recoderLayout = weakReference.get()) != null && recoderLayout.mHandler != null) {
                // The one handled message fades the joystick out with the 150 ms animation.
                if (msg.what == msg_delay_gone_rockerview) {
                    recoderLayout.rockerViewVisible(true, false);
                }
            }
        }
    }
}
