/*
 * Wraps an IjkPlayVideoView in a player with a thumbnail overlay, a loading spinner, a replay
 * button and a bottom control bar that holds a play/pause icon, a seek bar and the current and end
 * times. Callers set a source with setPlayUrl and then call startPlay, since startPlay does
 * nothing while playUrl is null. The player callbacks (prepared, completion, error, info) switch
 * the overlays and the icon, then pass the event on to PlayLisener. MyHandler runs two timed jobs:
 * a seek bar refresh once per second and an auto-hide of the control bar after 5 seconds. Pause,
 * stop and detach cancel these jobs.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.media.IjkPlayVideoView;
import com.brilevex.motioncamera.utils.UtilFunction;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CustomIjkPlayView extends FrameLayout implements View.OnClickListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener {
    private static final String TAG = "CustomIjkPlayView";

    /**
     * Message codes for MyHandler: the first hides the control bar, the second refreshes the seek
     * bar and the time labels.
     */
    private static final int msg_bottom_view_gone = 4001;
    private static final int msg_update_seekbar   = 4002;
    private              View wholeijkplayview;
    private              IjkPlayVideoView ijkvideoplayview;

    private View bottomcontrolview;
    private ImageView videoplayicon;
    private TextView video_endTime;
    private TextView video_currenttime;
    private SeekBar videotimeseekBar;
    private ProgressBar videoloading;
    /**
     * The overlay is shown before preparation and after completion, error or stop, and while it is
     * visible, taps on the video do not toggle the control bar.
     */
    private View videothumbnaillayout;
    private ImageView videothumbnail;
    /**
     * The replay button appears after completion, error or stop, and its tap calls
     * startPlay(true), which sets the URI again.
     */
    private ImageView videoreplaycom;

    private Context context;
    private String playUrl, thumbnailUrl;
    /**
     * ijkDuration is the length shown on the seek bar, taken as the larger of the player's
     * duration and the duration the caller passed in.
     */
    private int ijkDuration  ,duration;
    private MyHandler handler;
    private PlayLisener playLisener;


    /**
     * When this is false, a tap on the video does not show the control bar, but the auto-hide is
     * still scheduled and the listener is still told the bar was shown.
     */
    private boolean showControlView ;

    public CustomIjkPlayView(Context context) {
        super(context);
        this.context = context;
        creaView();
    }

    public CustomIjkPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        creaView();

    }

    public CustomIjkPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        creaView();
    }

    public CustomIjkPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        creaView();
    }


    /**
     * The player is released and both pending messages are removed, so no refresh or auto-hide
     * runs against the player after the view leaves its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ijkvideoplayview != null) {
            ijkvideoplayview.release(true);
        }
        handler.removeMessages(msg_update_seekbar);
        handler.removeMessages(msg_bottom_view_gone);
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * Called by every constructor; it inflates the layout into this view, binds the children and
     * wires the listeners. The starting state shows the thumbnail overlay and hides the spinner
     * and the control bar.
     */
    private void creaView() {
        final View view = inflate(context, R.layout.m_ijkvideplaylayout, this);
        handler = new MyHandler(this);
        wholeijkplayview = view.findViewById(R.id.wholeijkplayview);
        ijkvideoplayview = view.findViewById(R.id.ijkvideoplayview);
        videoloading = view.findViewById(R.id.videoloading);

        bottomcontrolview = view.findViewById(R.id.bottomcontrolview);
        video_currenttime = view.findViewById(R.id.video_currenttime);
        videotimeseekBar = view.findViewById(R.id.videotimeseekBar);
        video_endTime = view.findViewById(R.id.video_endTime);
        videoplayicon = view.findViewById(R.id.videoplayicon);

        videothumbnaillayout = view.findViewById(R.id.videothumbnaillayout);
        videothumbnail = view.findViewById(R.id.videothumbnail);
        videoreplaycom = view.findViewById(R.id.videoreplaycom);

        wholeijkplayview.setOnClickListener(this);
        videoplayicon.setOnClickListener(this);
        videoreplaycom.setOnClickListener(this);
        videothumbnaillayout.setOnClickListener(this);
        ijkvideoplayview.setOnPreparedListener(this);
        ijkvideoplayview.setOnCompletionListener(this);
        ijkvideoplayview.setOnErrorListener(this);
        ijkvideoplayview.setOnInfoListener(this);
        ijkvideoplayview.setOnInfoListener(this);

        videoloading.setVisibility(GONE);
        bottomcontrolview.setVisibility(GONE);
        videothumbnaillayout.setVisibility(VISIBLE);
        videotimeseekBar.setOnSeekBarChangeListener(playTimeSeekBarChangeListener);
        bottomcontrolview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // consume touches so they don't reach the video view underneath
                return true;
            }
        });
        showControlView = true ;
    }

    /**
     * A tap on the play icon toggles playback and restarts the 5 second auto-hide. The replay
     * button restarts playback with audio on. A tap on the video toggles the control bar, and a
     * tap on the thumbnail is passed to the listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.videoplayicon) {
            if (ijkvideoplayview.isPlaying()) {
                pausePlay(true);
            } else {
                resumePlay();
            }
            handler.removeMessages(msg_bottom_view_gone);
            handler.sendEmptyMessageDelayed(msg_bottom_view_gone, 5000);

        } else if (view.getId() == R.id.videoreplaycom) {
            startPlay(true);
        } else if (view.getId() == R.id.wholeijkplayview) {
            // Taps on the video are ignored while the thumbnail overlay is visible, so the bar can
            // only be toggled once the overlay has faded out after preparation.
            if (videothumbnaillayout.getVisibility() != VISIBLE) {
                handler.removeMessages(msg_bottom_view_gone);
                if (bottomcontrolview.getVisibility() == VISIBLE) {
                    bottomcontrolview.setVisibility(GONE);
                    // The third argument is true here to mark a user tap, while the handler's
                    // auto-hide passes false.
                    if (playLisener != null)
                        playLisener.videoViewClick(ijkvideoplayview.isPlaying(), false, true);

                } else {
                    if(showControlView){
                        bottomcontrolview.setVisibility(VISIBLE);
                    }
                    handler.sendEmptyMessageDelayed(msg_bottom_view_gone, 5000);
                    if (playLisener != null)
                        playLisener.videoViewClick(ijkvideoplayview.isPlaying(), true, true);
                }
            }
        } else if (view.getId() == R.id.videothumbnaillayout) {
            if(playLisener!=null){
                playLisener.clickThumail();
            }
        }
    }

    public void setShowControlView(boolean showControlView) {
        this.showControlView = showControlView;
    }

    public boolean isShowControlView() {
        return showControlView;
    }
    /**
     * A null playPath is ignored and the earlier state is kept. A null thumbnail falls back to the
     * video URL, so Glide loads a frame from the video itself. Playback is not started here.
     */
    public void setPlayUrl(String playPath, String thumbnailPath, int duration) {
        if (playPath == null)
            return;
        bottomcontrolview.setVisibility(GONE);
        this.playUrl = playPath;
        this.duration = duration;
        this.thumbnailUrl = thumbnailPath;
        if (this.thumbnailUrl == null)
            this.thumbnailUrl = this.playUrl;

        // The placeholder and error image are both black, so a missing or failing thumbnail leaves
        // a black overlay, and dontAnimate skips Glide's fade-in.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.color.black);
        options.error(R.color.black);
        options.fitCenter();
        options.dontAnimate();
        Glide.with(context)
                .load(this.thumbnailUrl)
                .apply(options).into(videothumbnail);
        videothumbnaillayout.setVisibility(VISIBLE);
        videoloading.setVisibility(GONE);
    }

    /**
     * This form has no thumbnail: the overlay shows a frame of the video itself, replacing any
     * thumbnail of an earlier video.
     */
    public void setPlayUrl(String playPath, int duration){
        Log.d(TAG, "setPlayUrl: playpath ="+playPath);
        if (playPath == null)
            return;
        // Unlike the three-argument form, this one leaves the control bar's visibility as it is.
        this.duration = duration;
        this.playUrl = playPath;

        this.thumbnailUrl = this.playUrl;

        RequestOptions options = new RequestOptions();
        options.placeholder(R.color.black);
        options.error(R.color.black);
        options.fitCenter();
        options.dontAnimate();
        Glide.with(context).load(this.thumbnailUrl).apply(options).into(videothumbnail); //显示第一帧

        videothumbnaillayout.setVisibility(VISIBLE);
        videoloading.setVisibility(GONE);
    }

    /**
     * byCreate turns audio on (true) or off (false) before start. The spinner stays up until
     * onPrepared or an error hides it. Exceptions are only printed, and the icon still switches to
     * pause. The seek refresh loop starts in onPrepared, not here.
     */
    public void startPlay(boolean byCreate) {
        if (playUrl == null)
            return;

        videoreplaycom.setVisibility(GONE);
        videoloading.setVisibility(VISIBLE);
        try {
            ijkvideoplayview.setVideoURI(Uri.parse(this.playUrl));
            if(byCreate){
                setAudioStatus(true);
            }else {
                setAudioStatus(false);
            }
            ijkvideoplayview.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        videoplayicon.setBackgroundResource(R.mipmap.icon_pause_album_c);
    }

    public void setAudioStatus(boolean isOpen){
        ijkvideoplayview.setAudioStatus(isOpen) ;
    }

    /**
     * press is passed to the listener to tell a play icon tap (true) apart from the pause at the
     * start of a seek drag (false).
     */
    public void pausePlay(boolean press) {
        ijkvideoplayview.pause();
        handler.removeMessages(msg_update_seekbar);
        videoplayicon.setBackgroundResource(R.mipmap.icon_play_album_sc);
        if (playLisener != null) {
            playLisener.videoPausePlay(this, press);
        }
    }

    /**
     * The refresh is queued at once, so the time labels catch up without waiting a second.
     */
    public void resumePlay() {
        ijkvideoplayview.start();
        handler.sendEmptyMessage(msg_update_seekbar);
        videoplayicon.setBackgroundResource(R.mipmap.icon_pause_album_c);
        if (playLisener != null) {
            playLisener.videoResumePlay(this);
        }
    }

    /**
     * The player is released and both timed jobs are cancelled, and the overlay and replay button
     * are shown, so playing again goes through startPlay.
     */
    public void stoptPlay() {
        videothumbnaillayout.setVisibility(VISIBLE);
        videoreplaycom.setVisibility(VISIBLE);
        ijkvideoplayview.release(true);
        handler.removeMessages(msg_update_seekbar);
        handler.removeMessages(msg_bottom_view_gone);
        videoplayicon.setBackgroundResource(R.mipmap.icon_play_album_sc);
    }

    /**
     * If the player reports 9500 and the caller passed 10000, the seek bar max and end label use
     * 10000. Pending refreshes are removed before the next one is posted 1000 later, so only one
     * loop stays alive.
     */
    private void updateSeekBarProgress() {
        ijkDuration = ijkvideoplayview.getDuration();
        if (ijkDuration < duration) {
            ijkDuration = duration;
        }
        videotimeseekBar.setMax(ijkDuration);
        videotimeseekBar.setProgress(ijkvideoplayview.getCurrentPosition());
        video_currenttime.setText(generateTime(ijkvideoplayview.getCurrentPosition()));
        video_endTime.setText(generateTime(ijkDuration));


        handler.removeMessages(msg_update_seekbar);
        handler.sendEmptyMessageDelayed(msg_update_seekbar, 1000);
    }

    /**
     * The position is narrowed to int before formatting.
     */
    private String generateTime(long position) {
        return  UtilFunction.formatetime((int)position) ;
    }


    /**
     * The overlay fades from opaque to clear over 250 and is only set GONE when the animation
     * ends, so video taps stay ignored until then. The refresh loop starts here.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(250);//设置动画持续时间
        animation.setRepeatCount(0);//设置重复次数
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                videothumbnaillayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        videothumbnaillayout.startAnimation(animation);
        videoloading.setVisibility(GONE);
        videoplayicon.setBackgroundResource(R.mipmap.icon_pause_album_c);
        handler.removeMessages(msg_update_seekbar);
        handler.sendEmptyMessage(msg_update_seekbar);
        if (playLisener != null) {
            playLisener.onPrepared(this);
        }
        videoreplaycom.setVisibility(GONE);

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Completion and error share this reset: overlay and replay shown, refresh stopped, icon
        // set to play. The control bar and any pending auto-hide are left as they are.
        videothumbnaillayout.setVisibility(VISIBLE);
        videoloading.setVisibility(GONE);
        videoreplaycom.setVisibility(VISIBLE);
        handler.removeMessages(msg_update_seekbar);
        videoplayicon.setBackgroundResource(R.mipmap.icon_play_album_sc);
        if (playLisener != null) {
            playLisener.videoPlayComplete(this);
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        videothumbnaillayout.setVisibility(VISIBLE);
        videoloading.setVisibility(GONE);
        videoreplaycom.setVisibility(VISIBLE);
        handler.removeMessages(msg_update_seekbar);
        videoplayicon.setBackgroundResource(R.mipmap.icon_play_album_sc);
        if (playLisener != null) {
            playLisener.videoPlayError(this);
        }
        // Returning true reports the error to the player as handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {

        // Only buffering start and end affect the view, by toggling the spinner, and every other
        // code still returns true.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:   //开始缓冲视频数据
                videoloading.setVisibility(VISIBLE);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:    //视频缓冲结束
                videoloading.setVisibility(GONE);
                break;
        }
        return true;
    }

    public void setPlayLisener(PlayLisener playLisener) {
        this.playLisener = playLisener;
    }

    /**
     * A drag pauses playback and cancels the refresh and the auto-hide, so the loop does not move
     * the thumb under the finger. Each user change seeks. On release it seeks to the final
     * progress, restarts both jobs and resumes.
     */
    private SeekBar.OnSeekBarChangeListener playTimeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser)
                return;
            video_currenttime.setText(generateTime(ijkvideoplayview.getCurrentPosition()));
            ijkvideoplayview.seekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            handler.removeMessages(msg_update_seekbar);
            handler.removeMessages(msg_bottom_view_gone);
            pausePlay(false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ijkvideoplayview.seekTo(seekBar.getProgress());
            // resumePlay below queues a second immediate refresh, and whichever runs first removes
            // the other in updateSeekBarProgress.
            handler.sendEmptyMessage(msg_update_seekbar);
            handler.sendEmptyMessageDelayed(msg_bottom_view_gone, 5000);
            resumePlay();
        }
    };

    /**
     * The view is held weakly, so queued delayed messages do not keep it alive, and a message that
     * arrives after the view is collected is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CustomIjkPlayView> weakReference;

        MyHandler(CustomIjkPlayView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomIjkPlayView view = weakReference.get();
            if (view == null || view.handler == null)
                return;
            switch (msg.what) {
                case msg_bottom_view_gone:
                    view.bottomcontrolview.setVisibility(GONE);
                    if (view.playLisener != null) {
                        // Auto-hide reports userClick as false so listeners can tell it apart from
                        // a tap.
                        view.playLisener.videoViewClick(view.ijkvideoplayview.isPlaying(), false,false);
                    }
                    break;
                case msg_update_seekbar:
                    view.updateSeekBarProgress();
                    break;
            }
        }
    }

    /**
     * In videoViewClick the arguments are: whether the player is playing, whether the control bar
     * is now shown, and whether a user tap caused it.
     */
    public interface PlayLisener {
        void videoPlayComplete(CustomIjkPlayView ijkPlayView);

        void videoPlayError(CustomIjkPlayView ijkPlayView);

        void videoPausePlay(CustomIjkPlayView ijkPlayView, boolean press);

        void videoResumePlay(CustomIjkPlayView ijkPlayView);

        void onPrepared(CustomIjkPlayView ijkPlayView);

        void videoViewClick(boolean isPausePlay, boolean showControlView, boolean userClick);

        void clickThumail();    //点击缩略图
    }
}
