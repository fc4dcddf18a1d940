/*
 * Shows a recorded video as a small preview in the bottom-right corner that can be tapped to fill
 * the screen, dragged or flung right to dismiss, or deleted after a confirmation panel.
 * showPlaybackView stores the path, resets all state, sizes and places the preview, starts
 * playback and installs the gesture handlers. Back presses, taps, delete, completion and error all
 * leave through dismissPlayBackView. The roundFrame little-view flag is the shared mode switch: it
 * decides whether drag and tap gestures act and whether dismissal slides out or hides at once. The
 * CustomIjkPlayView reports taps, preparation, completion and errors back through the PlayLisener
 * callbacks.
 */
package com.brilevex.motioncamera.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.view.AbsLinearView;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.MediaFileUtils;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.UtilFunction;
import com.brilevex.motioncamera.view.CustomIjkPlayView;
import com.brilevex.motioncamera.view.GestureNullView;
import com.brilevex.motioncamera.view.RoundFrame;
import com.brilevex.motioncamera.view.RoundRelativeLayout;

public class PlayBackLayout extends AbsLinearView implements View.OnClickListener, CustomIjkPlayView.PlayLisener {

    private static final String TAG = "L_PlayBackLayout";
    private RelativeLayout playbackwholeView;
    private RelativeLayout playbackView;

    private RoundRelativeLayout roundRelativeLayout;
    private RoundFrame roundFrame;
    private GestureNullView palybackgestview;
    private CustomIjkPlayView customIjkPlayView;
    private View playbackcontrolview, delectview;
    private ImageView back_main_view, delect_video_icom;
    private Button delect_file, cancle_delect;
    /**
     * Path given to the last showPlaybackView call and used by delete; null until the first show.
     */
    private String filePath;
    /**
     * Set when the slide-out animation starts and cleared only by showPlaybackView, so dismiss
     * calls during the animation do nothing.
     */
    private boolean doingPlayBackViewDismiss;

    public PlayBackLayout(Context context) {
        super(context);
    }

    public PlayBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int setContentResID() {
        return R.layout.playbacklayout;
    }

    @Override
    public void onCreateView() {
        playbackwholeView = findViewById(R.id.playbackwholeView);
        playbackView = findViewById(R.id.playbackView);
        // The whole layout stays hidden until showPlaybackView makes it visible.
        playbackwholeView.setVisibility(GONE);
        setVisibility(GONE);
        playbackwholeView.setOnClickListener(PlayBackLayout.this);
        roundRelativeLayout = findViewById(R.id.roundRelativeLayout);
        roundFrame = findViewById(R.id.roundframe);
        palybackgestview = findViewById(R.id.palybackgestview);
        customIjkPlayView = findViewById(R.id.customIjkPlayView);
        playbackcontrolview = findViewById(R.id.playbackcontrolview);
        back_main_view = findViewById(R.id.back_main_view);
        delect_video_icom = findViewById(R.id.delect_video_icom);
        delectview = findViewById(R.id.delectview);
        delect_file = findViewById(R.id.delect_file);
        cancle_delect = findViewById(R.id.cancle_delect);
        back_main_view.setOnClickListener(PlayBackLayout.this);
        delect_video_icom.setOnClickListener(PlayBackLayout.this);
        delect_file.setOnClickListener(PlayBackLayout.this);
        cancle_delect.setOnClickListener(PlayBackLayout.this);
        delectview.setOnClickListener(PlayBackLayout.this);
        customIjkPlayView.setPlayLisener(PlayBackLayout.this);
        lefthandViewList.add(playbackView);
        lefthandViewList.add(playbackcontrolview);
        lefthandViewList.add(delectview);
        // Applies the stored left-hand setting once, with status 0, after the three views are
        // added to lefthandViewList.
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        OpenLeftHandModel(lefthandSwitch, 0);
    }

    @Override
    public void OpenLeftHandModel(boolean isLeftHand, int lefthandStatus) {
        Log.e(TAG, "OpenLeftHandModel: ssisLeftHand =" + isLeftHand);
        super.OpenLeftHandModel(isLeftHand, lefthandStatus);
    }

    public void onResume() {
        if (customIjkPlayView != null)
            customIjkPlayView.resumePlay();
    }

    public void onPause() {
        if (customIjkPlayView != null)
            customIjkPlayView.pausePlay(false);
    }

    public void onBackPressed() {
        dismissPlayBackView(0);
    }

    @Override
    public void onClick(View v) {
        // Tapping the backdrop, the back icon or pressing back all dismiss from offset 0.
        if (v.getId() == R.id.playbackwholeView) {
            dismissPlayBackView(0);
        } else if (v.getId() == R.id.back_main_view) {
            dismissPlayBackView(0);
        } else if (v.getId() == R.id.delect_video_icom) {
            // Opening the delete confirmation pauses playback; cancelling it below resumes
            // playback.
            delectview.setVisibility(View.VISIBLE);
            customIjkPlayView.pausePlay(false);
        } else if (v.getId() == R.id.delect_file) {
            // With no path there is nothing to delete, and the confirmation panel stays open.
            if (filePath == null)
                return;
            dismissPlayBackView(0);
            // The camera's "http://<ip>/" prefix is dropped before deleting. The delete
            // confirmation is hidden only after the delete call returns.
            String thumail = filePath.substring((com.brilevex.motioncamera.communication.CMD.CMDHead + com.brilevex.motioncamera.communication.CMD.CMDIP + "/").length());
            MediaFileUtils.getInstance().deletefile(thumail);
            delectview.setVisibility(View.GONE);
        } else if (v.getId() == R.id.cancle_delect) {
            delectview.setVisibility(View.GONE);
            customIjkPlayView.resumePlay();
        }
    }

    public void dismissPlayBackView(float transationX) {
        if (doingPlayBackViewDismiss)
            return;
        // Already hidden, so there is nothing to dismiss.
        if (getVisibility() == GONE) {
            return;
        }
        // Clears the black full-screen backdrop before either exit path.
        playbackwholeView.setBackgroundResource(R.color.transparent);
        // In full-screen mode the view hides immediately with no animation and no guard flag. The
        // three little-view flags are reset so the next show starts as a preview.
        if (!roundFrame.isLittleView()) {
            setVisibility(View.GONE);
            playbackwholeView.setVisibility(View.GONE);
            roundFrame.setLittleView(true);
            palybackgestview.setIslittleView(true);
            roundRelativeLayout.setLittleView(true);
            customIjkPlayView.stoptPlay();
            return;
        }
        doingPlayBackViewDismiss = true;
        // Slides right from transationX to the preview's width. For example, a release at 300 px
        // on a 540 px-wide preview animates from 300 to 540 over 150 ms.
        TranslateAnimation animation = new TranslateAnimation(transationX, playbackView.getWidth(), 0, 0);
        animation.setDuration(150);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playbackwholeView.setVisibility(View.GONE);
                setVisibility(View.GONE);
                roundFrame.setLittleView(true);
                palybackgestview.setIslittleView(true);
                roundRelativeLayout.setLittleView(true);
                customIjkPlayView.stoptPlay();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        playbackView.startAnimation(animation);
    }

    public void showPlaybackView(String videoPath, String videoName) {
        filePath = videoPath;
        // Clears the dismiss guard so this showing can be dismissed again.
        doingPlayBackViewDismiss = false;
        setVisibility(View.VISIBLE);
        playbackwholeView.setVisibility(View.VISIBLE);
        playbackwholeView.setBackgroundResource(R.color.transparent);
        delectview.setVisibility(View.GONE);
        playbackcontrolview.setVisibility(View.GONE);
        // These three views always switch between preview and full screen together.
        roundFrame.setLittleView(true);
        palybackgestview.setIslittleView(true);
        roundRelativeLayout.setLittleView(true);
        // Controls start hidden, and onPrepared uses that to keep the preview muted.
        customIjkPlayView.setShowControlView(false);

        // The size is in dp (180x110), but the 15 and 30 margins are raw pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playbackView.getLayoutParams();
        layoutParams.width = UtilFunction.dip2px(getContext(), 180);
        layoutParams.height = UtilFunction.dip2px(getContext(), 110);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.bottomMargin = 15;
        layoutParams.rightMargin = 30;
        playbackView.setLayoutParams(layoutParams);

        AnimationUtil.right_in(getContext(), playbackView);
        customIjkPlayView.setPlayUrl(videoPath, videoName, 0);
        customIjkPlayView.startPlay(false);

        // A new listener replaces the old one on each show, closing over the current views.
        palybackgestview.setOnRoundFrameListener(new GestureNullView.OnRoundFrameListener() {
            @Override
            public void onDrag(int distance, boolean isUp) {
                // Drags and taps are ignored in full screen. A fling still calls dismiss, which
                // then hides at once.
                if (!roundFrame.isLittleView())
                    return;
                // On release, a leftward (negative) distance counts as 0. Beyond 90 dp the view
                // dismisses with an animation starting at that distance. Otherwise rightMargin
                // becomes 30 minus distance, so 50 px gives -20. When isUp is false the margins
                // return to 15 and 30.
                if (isUp) {
                    if (distance < 0) {
                        distance = 0;
                    }
                    if (distance > UtilFunction.dip2px(getContext(), 90)) {
                        dismissPlayBackView(distance);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playbackView.getLayoutParams();
                        layoutParams.bottomMargin = 15;
                        layoutParams.rightMargin = -distance+30;
                        playbackView.setLayoutParams(layoutParams);
                    }
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playbackView.getLayoutParams();
                    layoutParams.bottomMargin = 15;
                    layoutParams.rightMargin = 30;
                    playbackView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onFling(boolean isLeft) {
                // Any fling that is not to the left dismisses, starting the slide at a 90 dp
                // offset.
                if (!isLeft) {
                    dismissPlayBackView(UtilFunction.dip2px(getContext(), 90));
                }
            }

            @Override
            public void onSingleTapUp() {
                if (!roundFrame.isLittleView())
                    return;
                // A tap on the preview expands it: black backdrop, full-screen flags, visible
                // controls, audio on, and the view fills and centres in the parent.
                playbackwholeView.setBackgroundResource(R.color.black);
                roundFrame.setLittleView(false);
                palybackgestview.setIslittleView(false);
                roundRelativeLayout.setLittleView(false);
                customIjkPlayView.setShowControlView(true);
                customIjkPlayView.setAudioStatus(true);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playbackView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.bottomMargin = 0;
                layoutParams.rightMargin = 1;
                playbackView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void videoViewClick(boolean isLittleView, boolean isShowControlLayout, boolean isPause) {
        // Only isShowControlLayout is used; the other arguments are ignored.
        if (isShowControlLayout) {
            playbackcontrolview.setVisibility(VISIBLE);
        } else {
            playbackcontrolview.setVisibility(GONE);
        }
    }

    @Override
    public void clickThumail() {
        Log.d(TAG, "clickThumail: ");

        // Toggles the control overlay between visible and gone.
        if (playbackcontrolview.getVisibility() == View.VISIBLE) {
            playbackcontrolview.setVisibility(View.GONE);
        } else {
            playbackcontrolview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void videoPausePlay(CustomIjkPlayView customIjkPlayView, boolean isDoingPause) {

    }

    @Override
    public void videoResumePlay(CustomIjkPlayView customIjkPlayView) {

    }

    @Override
    public void onPrepared(CustomIjkPlayView customIjkPlayView) {
        // Audio plays only when controls are shown, which is full-screen mode; the corner preview
        // plays muted.
        if (customIjkPlayView.isShowControlView()) {
            customIjkPlayView.setAudioStatus(true);
        } else {
            customIjkPlayView.setAudioStatus(false);
        }
    }

    @Override
    public void videoPlayComplete(CustomIjkPlayView customIjkPlayView) {
        // Completion and errors both dismiss from offset 0. This slides out in preview mode or
        // hides at once in full screen.
        dismissPlayBackView(0);
    }

    @Override
    public void videoPlayError(CustomIjkPlayView customIjkPlayView) {
        dismissPlayBackView(0);
    }
}
