/*
 * Hosts an ijkplayer video preview inside a FrameLayout and draws its frames through an OpenGL
 * MotionSurfaceView. On top of the preview it adds local recording, tracking, time-lapse and RTMP
 * live streaming. Playback follows mCurrentState and mTargetState: setVideoURI or creation of a GL
 * surface calls openVideo, which builds a player and prepares it asynchronously, and the prepared
 * callback starts it once the target is playing. startLive opens an SrsFlvMuxer; when the
 * connection callback fires, a Handler message starts one of two encoders, chosen by
 * render_pbo_error, whose output returns through the GetMediaData callbacks into the muxer.
 * Timestamps are relative to the connect time, a paused stream swaps encoded frames for bytes of a
 * still image, and disconnect, failure or stopLive tear the encoder, timer and muxer back down.
 */
package com.brilevex.motioncamera.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.opengl.EGLContext;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.FrameLayout;

import com.brilevex.common.codeModel.CodeBase;
import com.brilevex.common.codeModel.encoder.OnRendererCallback;
import com.brilevex.common.codeModel.myinterface.GetMediaData;
import com.brilevex.common.codeModel.preview.PreviewThread;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.RxTimer;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.codeModel.CodeRunnable;
import com.brilevex.motioncamera.codeModel.CodeRunnableLiveVideo;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.livestream.LivestreamControl;
import com.brilevex.motioncamera.rtmp.ConnectCheckerRtmp;
import com.brilevex.motioncamera.rtmp.SrsFlvMuxer;
import com.brilevex.motioncamera.utils.CameraLiveUtils;
import com.brilevex.motioncamera.utils.NewBitmapUtils;
import com.brilevex.motioncamera.view.MotionSurfaceView;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Receives encoder output as GetMediaData and raw decoded frames from the player as
 * OnVideoBufferListener; both streams end up in the same muxer.
 */
public class IjkVideoView extends FrameLayout implements GetMediaData, IMediaPlayer.OnVideoBufferListener {
    /**
     * Combined with a division by 9 to derive 16:9 widths from a height, e.g. 1080 * 16 / 9 =
     * 1920.
     */
    private static final int HEIGHT_COEFFICIENT = 16;
    private String TAG = "IjkVideoView";

    /**
     * Every constructor funnels into initVideoView, so the child surface view, encoders and render
     * setup exist whatever inflation path is used.
     */
    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVideoView(context);
    }

    public MotionSurfaceView getMotionSurfaceView() {
        return motionSurfaceView;
    }

    /**
     * Leaving the window releases the player and destroys the GL renderer, so a view that is
     * re-attached later needs a new setVideoURI or resume to play again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseView();
    }

    // all possible internal states
    private static final int STATE_ERROR = -1;
    /**
     * Only the values are compared; STATE_PREPARING blocks a second openVideo, and STATE_IDLE,
     * STATE_PREPARING and STATE_ERROR all keep isInPlaybackState false.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_COMPLETE = 4;

    // mCurrentState is a VideoView object's current state.
    // mTargetState is the state that a method caller intends to reach.
    private int mCurrentState = STATE_IDLE;
    /**
     * Set to STATE_PLAYING by start() even when the player cannot start yet, so onPrepared and
     * onSurfaceChanged can start it later.
     */
    private int mTargetState = STATE_IDLE;

    // settable by the client
    private Uri mUri;
    /**
     * Passed to setDataSource unchanged; setVideoURI(Uri) always stores null here.
     */
    private Map<String, String> mHeaders;

    private Context mAppContext;
    private IMediaPlayer mMediaPlayer = null;
    /**
     * Refreshed by both the prepared and the size-changed callbacks; zero means no size known yet,
     * and formatScreen bails out on zero.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Filled by the GL onSurfaceChanged callback; onPrepared only applies the selfie setting once
     * these are non-zero.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private MotionSurfaceView motionSurfaceView;
    private IJKVideoViewListener ijkVideoViewListener;
    private PreviewThread.OnTimeLapseListener onTimeLapseListener;
    /**
     * Encoder runnable for local recording, time-lapse and tracking; built with true, while
     * liveCodeVideo is built with false and serves only the live stream.
     */
    private CodeRunnable codeRunnable;
    private boolean isLiveStreamMute;
    private boolean isLiveStreamPause;
    /**
     * Live-stream encoder used only when render_pbo_error is 1; it is fed raw frames from
     * onVideoBuffer instead of GL textures.
     */
    private CameraLiveUtils cameraLiveUtils;
    private CodeRunnableLiveVideo liveCodeVideo;
    private Bitmap pauseBitmap;
    private SrsFlvMuxer srsFlvMuxer;
    /**
     * Running sum of the values passed to onNewBitrateRtmp since the last connect, failure or
     * disconnect; it is reported to the listener on every update.
     */
    private long flowmeterCount;
    private static final int msg_start_code = 1;
    private RxTimer liveStreamTimeTimer;
    /**
     * Seconds since the live encoder started, incremented once per second by liveStreamTimeTimer
     * and reset to 0 whenever the timer is stopped or restarted.
     */
    private long liveStreamTime;
    /**
     * True from startLive until stopLive or a connection failure or disconnect; connect success
     * only starts the encoder when this is set, and openVideo uses it to re-enable the player's
     * video callback.
     */
    private boolean isClickStartLiveStream;
    /**
     * Gates getAacData only: audio reaches the muxer only between connect success and teardown,
     * while video is gated just by srsFlvMuxer being non-null.
     */
    private boolean startSendData;
    /**
     * Resolved once when the class loads from the external storage root; recording and live paths
     * append "VID_" plus System.nanoTime() plus ".mp4" to it.
     */
    private static final String DEFAULTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Vmate/ijkplayer/";
    /**
     * Base for all outgoing timestamps in microseconds; startLive sets it to 0 and connect success
     * sets it to the current System.nanoTime() / 1000, so stamps count from the connection, e.g.
     * 2,000,000 µs after connecting gives 2000000.
     */
    private long presentTimeUs;
    private NewBitmapUtils newBitmapUtils;
    /**
     * Scratch BufferInfo reused for every substituted pause frame in getSurfaceVideoData, so no
     * new object is allocated per frame.
     */
    MediaCodec.BufferInfo bufferInfo;
    private String liveUrl;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so the
     * encoder start requested from the RTMP callback runs on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msg_start_code){
                // Rechecks the muxer because a failure or disconnect may have cleared it between
                // posting and handling the message.
                if (srsFlvMuxer != null) {
                    startLiveCodeVideo();
                }
            }
        }
    };
    /**
     * RTMP connection callbacks from SrsFlvMuxer; they move the live state between connecting,
     * streaming and stopped and report each change through EventBus.
     */
    private ConnectCheckerRtmp connectChecker = new ConnectCheckerRtmp() {
        @Override
        public void onConnectionSuccessRtmp() {
            Log.e(TAG, "onConnectionSuccessRtmp: livelog");
            // Audio sending is enabled and the timestamp origin is reset here, so the first audio
            // and video samples after connecting start near zero.
            startSendData = true;
            presentTimeUs = System.nanoTime() / 1000;
            EventBus.getDefault().post(new BroadcastActionEvent("action_live_stream_connect"));
            if (motionSurfaceView != null){
                motionSurfaceView.setLiveStream(true);
            }
            // The encoder is started through the handler rather than directly, so it runs on the
            // handler's thread instead of the callback's.
            if (isClickStartLiveStream){
                handler.sendEmptyMessage(msg_start_code);
            }
            flowmeterCount = 0;
        }

        @Override
        public void onConnectionFailedRtmp(String reason) {
            Log.e(TAG, "onConnectionFailedRtmp: livelog" + " reason =" + reason);
            // The encoder is stopped before srsFlvMuxer is cleared, so no encoder callback is left
            // running with a live muxer reference taken earlier.
            stopLiveCodeVideo();
            stopGetIjkData();
            srsFlvMuxer = null;
            flowmeterCount = 0;
            isClickStartLiveStream = false;
            startSendData = false;
            EventBus.getDefault().post(new BroadcastActionEvent("action_live_stream_dissconnect",true));
            if (motionSurfaceView != null){
                motionSurfaceView.setLiveStream(false);
            }
            // Mute and pause are cleared so that the next session starts unmuted and unpaused.
            isLiveStreamMute = false;
            isLiveStreamPause = false;
        }

        @Override
        public void onNewBitrateRtmp(long bitrate) {
            flowmeterCount+=bitrate;
            if (ijkVideoViewListener != null){
                ijkVideoViewListener.updateLiveStreamSize(flowmeterCount);
            }
        }

        @Override
        public void onDisconnectRtmp() {
            Log.e(TAG, "onDisconnectRtmp: livelog");
            stopLiveCodeVideo();
            stopGetIjkData();
            srsFlvMuxer = null;
            flowmeterCount = 0;
            isClickStartLiveStream = false;
            startSendData = false;
            if (motionSurfaceView != null){
                motionSurfaceView.setLiveStream(false);
            }
            isLiveStreamMute = false;
            isLiveStreamPause = false;
            EventBus.getDefault().post(new BroadcastActionEvent("action_live_stream_dissconnect",false));
        }

        @Override
        public void onAuthErrorRtmp() {
            Log.e(TAG, "onAuthErrorRtmp: livelog");
        }

        @Override
        public void onAuthSuccessRtmp() {
            Log.e(TAG, "onAuthSuccessRtmp: livelog");
        }
    };

    /**
     * Divisor for the height reported by the size-changed callback; at 1 the height passes
     * through, e.g. 1080 stays 1080, and at 2 it would become 540.
     */
    int temp = 1;

    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                // The size is read back from the player rather than from the callback arguments;
                // zero sizes are ignored, otherwise the renderer, the listener and the layout are
                // updated in that order.
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight() / temp;
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        if (motionSurfaceView != null){
                            motionSurfaceView.getMotionRender().videoSizeChange(mVideoWidth, mVideoHeight);
                            if (ijkVideoViewListener != null){
                                // The renderer's display size is read after videoSizeChange so the
                                // listener gets the values recomputed for the new video size.
                                ijkVideoViewListener.videoSizeChange((int) motionSurfaceView.getMotionRender().getDisplayWidth(),(int) motionSurfaceView.getMotionRender().getDisplayHeight(), mVideoWidth, mVideoHeight);
                            }
                        }
                        requestLayout();
                        // Re-runs formatScreen with the stored full-screen setting, which also
                        // reports videoSizeChange again with the layout-derived size.
                        formatFullScreen();
                    }
                }
            };

    IMediaPlayer.OnCompletionListener mCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                // Completion ends any running recording with null path and size, and moves both
                // states to complete, so a later start() will not restart the player.
                public void onCompletion(IMediaPlayer mp) {
                    mCurrentState = STATE_COMPLETE;
                    mTargetState = STATE_COMPLETE;
                    stopRecorder(null, null);
                    if (ijkVideoViewListener != null) {
                        ijkVideoViewListener.onCompletion();
                    }
                }
            };
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        // Both branches start when the target is playing; a non-zero video size only adds a
        // renderer size update before starting.
        public void onPrepared(IMediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            Log.d(TAG, "onPrepared: --------");
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (motionSurfaceView != null) {
                    motionSurfaceView.getMotionRender().videoSizeChange(mVideoWidth, mVideoHeight);
                }
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            } else {
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            }
            if (ijkVideoViewListener != null) {
                ijkVideoViewListener.ijkPreviewStart();
            }
            // The selfie camera state is only applied once the GL surface has reported a size,
            // since onSurfaceChanged fills these fields.
            if (mSurfaceWidth != 0 && mSurfaceHeight!= 0){
                selfieSwitch(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch);
            }
        }
    };
    private IMediaPlayer.OnInfoListener mInfoListener =
            new IMediaPlayer.OnInfoListener() {
                // Informational events are only logged; returning true marks every event as
                // handled.
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                            Log.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                            break;
                        case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                            Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            Log.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                            Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                            break;
                        case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                            Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                            Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                            Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                            Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                            Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                            break;
                        case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                            Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                            break;
                    }
                    return true;
                }
            };

    private IMediaPlayer.OnErrorListener mErrorListener =
            new IMediaPlayer.OnErrorListener() {
                // An error parks both states in STATE_ERROR, so isInPlaybackState is false until
                // openVideo replaces the player.
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    Log.d(TAG, "Error: " + framework_err + "," + impl_err);
                    mCurrentState = STATE_ERROR;
                    mTargetState = STATE_ERROR;

                    if (ijkVideoViewListener != null) {
                        ijkVideoViewListener.errorPreview(framework_err,impl_err);
                    }
                    return true;
                }
            };

    /**
     * Builds the child surface view and both encoder runnables; the encoders get texture ids and
     * output size here only when the renderer already has them.
     */
    public void initVideoView(Context context) {
        mAppContext = context.getApplicationContext();
        motionSurfaceView = new MotionSurfaceView(context);
        codeRunnable = new CodeRunnable(context, true);
        liveCodeVideo = new CodeRunnableLiveVideo(context, false);
        if (motionSurfaceView.getMotionRender().getTextureIds() != null) {
            codeRunnable.init(motionSurfaceView.getMotionRender().getTextureIds(), motionSurfaceView.getMotionRender().getOutputWidth(), motionSurfaceView.getMotionRender().getOutputHeight());
            liveCodeVideo.init(motionSurfaceView.getMotionRender().getTextureIds(), motionSurfaceView.getMotionRender().getOutputWidth(), motionSurfaceView.getMotionRender().getOutputHeight());
        }
        // The encoders are attached to the surface view as listeners, so GL frames reach them for
        // recording and live encoding.
        motionSurfaceView.setCodeRunnableListener(codeRunnable.getOnCodeRunnableListener());
        motionSurfaceView.setLiveRunnableListener(liveCodeVideo.getOnCodeRunnableListener());
        // Surface lifecycle events from the renderer come back through mOnRendererCallback, which
        // attaches the player to the video SurfaceTexture.
        motionSurfaceView.setCameraRenderCallback(mOnRendererCallback);
        initRenders();
        mVideoWidth = 0;
        mVideoHeight = 0;

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    /**
     * GL surface callbacks: they bridge the renderer's SurfaceTexture to the player whichever of
     * the two becomes ready first.
     */
    OnRendererCallback mOnRendererCallback = new OnRendererCallback() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // If the player already exists, only a new output Surface is needed; otherwise
            // openVideo runs, and it returns without a player while no URI is set.
            if (mMediaPlayer != null) {
                if (motionSurfaceView != null && motionSurfaceView.getMotionRender().getVideoSurfaceTexture() != null) {
                    mMediaPlayer.setSurface(new Surface(motionSurfaceView.getMotionRender().getVideoSurfaceTexture()));
                }
            } else {
                openVideo();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            // Starts only when playback is wanted and the video size equals the surface size
            // exactly, e.g. a 1920x1080 video on a 1920x1080 surface.
            boolean isValidState = (mTargetState == STATE_PLAYING);
            boolean hasValidSize = (mVideoWidth == width && mVideoHeight == height);
            if (mMediaPlayer != null && isValidState && hasValidSize) {
                start();
            }
        }

        @Override
        public void onSurfaceDestroyed() {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }

        @Override
        public void onFrameEncoder() {

        }
    };

    /**
     * None of these aspect-ratio fields is read elsewhere in the class; the values are not
     * interpreted here.
     */
    private int mCurrentAspectRatioIndex = 0;
    private int mCurrentAspectRatio = s_allAspectRatio[0];
    /**
     * After initRenders this list always holds just RENDER_SURFACE_VIEW, so index 0 selects it.
     */
    private List<Integer> mAllRenders = new ArrayList<Integer>();
    private int mCurrentRenderIndex = 0;
    private int mCurrentRender = 0;
    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;
    private static final int[] s_allAspectRatio = {0, 1, 2, 4, 5};

    /**
     * The list is cleared first, so the isEmpty check always passes and a single render type is
     * added.
     */
    private void initRenders() {
        mAllRenders.clear();

        if (mAllRenders.isEmpty())
            mAllRenders.add(RENDER_SURFACE_VIEW);

        mCurrentRender = mAllRenders.get(mCurrentRenderIndex);
        setRender();
    }

    /**
     * The surface view is added centered with WRAP_CONTENT; formatScreen later switches it to
     * MATCH_PARENT with margins.
     */
    private void setRender() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        motionSurfaceView.setLayoutParams(layoutParams);
        addView(motionSurfaceView);
    }

    /**
     * Sizes the preview inside the landscape-oriented view area and gives the renderer x/y scale
     * factors, both rounded to 3 decimals. Full screen uses the whole width; otherwise the width
     * is fitted to the video aspect at full height and centered with equal side margins. For
     * example, a 1440x1080 video in a 1920x1080 view: previewWidth = 1440 * 1080 / 1080 = 1440, sx
     * = 672 / 1440 ≈ 0.467, sy = 0.35, margins (1920 - 1440) / 2 = 240.
     */
    public void formatScreen(boolean isfull) {
        if (mVideoWidth == 0 || mVideoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            Log.e(TAG, "formatScreen: mVideoWidth = " + mVideoWidth + " , mVideoHeight = " + mVideoHeight + " , getWidth() = " + getWidth() + " , getHeight() = " + getHeight());
            return;
        }
        if (motionSurfaceView == null) {
            Log.e(TAG, "formatScreen: motionSurfaceView = null");
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) motionSurfaceView.getLayoutParams();
        if (layoutParams == null) {
            Log.e(TAG, "formatScreen: layoutParams = null");
            return;
        }
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        int targetWidth = mVideoWidth;
        int targetHeight = mVideoHeight;
        // Swaps the dimensions so targetWidth holds the longer side, e.g. a 720x1280 portrait
        // video is treated as 1280x720.
        if (targetWidth <= targetHeight) {
            targetWidth = mVideoHeight;
            targetHeight = mVideoWidth;
        }
        int orientationW;
        int orientationH;
        // The view is likewise treated as landscape, so viewHeight is always the shorter side
        // whatever the current rotation.
        if (getWidth() > getHeight()) {
            orientationW = getWidth();
            orientationH = getHeight();
        } else {
            orientationW = getHeight();
            orientationH = getWidth();
        }
        int viewWidth = orientationW;
        int viewHeight = orientationH;
        int previewWidth;
        float sx = 0.35f;
        float sy = 0.35f;
        if (isfull) {
            // Integer division happens before the float multiply, e.g. 1080 * 16 / 9 = 1920, then
            // 1920 * 0.35 = 672; scaledHeight is 1080 * 0.35 = 378.
            int scaledWidth = (int) (viewHeight * HEIGHT_COEFFICIENT / 9 * 0.35f);
            int scaledHeight = (int) (viewHeight * 0.35f);

            if (viewWidth == 0) {
                sx = 0.35f;
            } else {
                // With previewWidth equal to the view width, sx is 672 / 1920 = 0.35 for a
                // 1080-high view.
                sx = new BigDecimal((float) scaledWidth / viewWidth).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            }
            if (viewHeight != 0) {
                sy = new BigDecimal((float) scaledHeight / viewHeight).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            }
            motionSurfaceView.getMotionRender().setScaleValue(sx, sy);
            previewWidth = viewWidth;
        } else {
            int scaledWidth = (int) (viewHeight * HEIGHT_COEFFICIENT / 9 * 0.35f);
            int scaledHeight = (int) (viewHeight * 0.35f);

            // Height-fitted width for the video aspect, e.g. 1280x720 in a 1080-high view gives
            // 1280 * 1080 / 720 = 1920.
            previewWidth = targetWidth * viewHeight / targetHeight;
            if (previewWidth == 0) {
                sx = 0.35f;
            } else {
                sx = new BigDecimal((float) scaledWidth / previewWidth).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            }
            if (viewHeight != 0) {
                sy = new BigDecimal((float) scaledHeight / viewHeight).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            }
            motionSurfaceView.getMotionRender().setScaleValue(sx, sy);

        }
        // Equal left and right margins center the preview; in full-screen mode they are 0, and a
        // previewWidth wider than the view gives negative margins.
        int centerX = (viewWidth - previewWidth) / 2;
        int centerY = 0;
        layoutParams.setMargins(centerX, centerY, centerX, centerY);
        motionSurfaceView.setLayoutParams(layoutParams);
        // The renderer receives tab -1 plus the computed preview width and view height.
        motionSurfaceView.getMotionRender().changeDegress(-1, previewWidth, viewHeight, isfull);

        if (ijkVideoViewListener != null) {
            ijkVideoViewListener.videoSizeChange(previewWidth, viewHeight, mVideoWidth, mVideoHeight);
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * Each new URI reopens the player immediately; openVideo releases a non-idle player first, but
     * returns early while one is still preparing.
     */
    private void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Resuming is just openVideo, which reuses an idle player or recreates one from the stored
     * URI.
     */
    public void resume() {
        openVideo();
    }

    /*
     * release the media player in any state
     */
    public void stopPlayback(boolean release) {
        // The listener is told before stop and release, so it still sees the old player state; any
        // exception is printed and swallowed.
        try {
            if (mMediaPlayer != null) {
                if (ijkVideoViewListener != null) {
                    ijkVideoViewListener.ijkPreviewstop(release);
                }
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mCurrentState = STATE_IDLE;
                mTargetState = STATE_IDLE;
                AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
                // Gives up the focus that openVideo requested, also with a null listener.
                am.abandonAudioFocus(null);
                if (motionSurfaceView != null && motionSurfaceView.getMotionRender() != null) {
                    motionSurfaceView.getMotionRender().onStop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the renderer exists; stopPlayback may already have called onStop, and the
     * renderer is then destroyed.
     */
    private void releaseView() {
        if (motionSurfaceView != null && motionSurfaceView.getMotionRender() != null) {
            try {
                stopPlayback(true);
                motionSurfaceView.getMotionRender().onStop();
                motionSurfaceView.getMotionRender().onDestroy(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openVideo() {
        // Audio focus is requested on every call, even when the method then returns early.
        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            // A player still preparing is left alone, so repeated calls during preparation do not
            // restart it.
            if (mMediaPlayer != null && mCurrentState == STATE_PREPARING) {
                return;
            }

            // An existing idle player is reused. One that has left idle is released first, and a
            // new one is created when none exists; createPlayer returns null when no URI is set.
            if (mMediaPlayer != null && mCurrentState != STATE_IDLE) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mMediaPlayer == null) {
                mMediaPlayer = createPlayer();
            }

            // createPlayer returns null without a URI, which ends the call quietly and leaves the
            // state unchanged.
            if (null == mMediaPlayer) {
                return;
            }
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnVideoBufferListener(this);
            // A player reopened during a live session gets its raw video callback turned back on,
            // so frames keep reaching onVideoBuffer.
            if (isClickStartLiveStream && srsFlvMuxer != null){
                mMediaPlayer.setVideoCallBack(true);
            }
            mMediaPlayer.setDataSource(mAppContext, mUri, mHeaders);
            // The output surface is attached only if the renderer's SurfaceTexture already exists;
            // otherwise onSurfaceCreated attaches it later.
            if (motionSurfaceView != null && motionSurfaceView.getMotionRender().getVideoSurfaceTexture() != null) {
                mMediaPlayer.setSurface(new Surface(motionSurfaceView.getMotionRender().getVideoSurfaceTexture()));
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            // The state is set after prepareAsync returns, so an exception from setDataSource or
            // prepareAsync leaves it at STATE_ERROR instead.
            mCurrentState = STATE_PREPARING;
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.w(TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            Log.w(TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
        }
    }

    public boolean isClickStartLiveStream() {
        return isClickStartLiveStream;
    }

    public long getFlowmeterCount() {
        return flowmeterCount;
    }

    /**
     * Turns off raw frames from the player and stops audio sending without touching the muxer;
     * callers clear srsFlvMuxer themselves.
     */
    private void stopGetIjkData(){
        Log.d("livelog", "stopGetIjkData: ");
        if (mMediaPlayer != null){
            mMediaPlayer.setVideoCallBack(false);
        }
        startSendData = false;
        if (motionSurfaceView != null){
            motionSurfaceView.setLiveStream(false);
        }
    }

    /**
     * Reads srsFlvMuxer once, so the later calls use the same instance even if a connection
     * callback clears the field meanwhile. With render_pbo_error set to 1 it builds a
     * CameraLiveUtils fed by player frames at the video size; otherwise it starts liveCodeVideo on
     * the GL context at the renderer's output height and a 16:9 width. Either way the muxer is
     * told the resolution actually encoded.
     */
    private void startLiveCodeVideo() {
        Log.d(TAG, "adfadsdf livelog CameraLiveUtils startLiveCodeVideo: ");
        SrsFlvMuxer muxer = srsFlvMuxer;
        if (muxer == null) return;
        startLiveStreamTimeTimer();
        if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
            // Any earlier CameraLiveUtils is destroyed first, so two decoders never feed the muxer
            // at once.
            if (cameraLiveUtils != null) {
                cameraLiveUtils.destroy();
                cameraLiveUtils = null;
            }
            StringBuilder mSaveDirectory = new StringBuilder(DEFAULTPATH);
            mSaveDirectory.append("VID_");
            mSaveDirectory.append(System.nanoTime());
            mSaveDirectory.append(".mp4");
            cameraLiveUtils = new CameraLiveUtils(mVideoWidth, mVideoHeight, mSaveDirectory.toString(), this);
            cameraLiveUtils.startDecoder(getRateMultiple());
            cameraLiveUtils.startLiveCodeAudio(this);
            // Mute and pause may have been set before the encoder existed, so the stored flags are
            // pushed into the new one.
            cameraLiveUtils.setLiveStreamMute(isLiveStreamMute);
            cameraLiveUtils.setLiveStreamPause(isLiveStreamPause);
            if (motionSurfaceView != null && motionSurfaceView.getMotionRender() != null) {
                motionSurfaceView.getMotionRender().setCameraLiveUtils(cameraLiveUtils);
            }
            muxer.setVideoResolution(mVideoWidth, mVideoHeight);
        } else if (liveCodeVideo != null) {
            EGLContext textureId = motionSurfaceView.getEglContext();
            StringBuilder mSaveDirectory = new StringBuilder(DEFAULTPATH);
            mSaveDirectory.append("VID_");
            mSaveDirectory.append(System.nanoTime());
            mSaveDirectory.append(".mp4");
            final int recordWidth;
            final int recordHeight;
            CodeBase.MediaInfo mInfo;
            recordHeight = motionSurfaceView.getMotionRender().getOutputHeight();
            // For example, an output height of 1080 gives a width of 1080 * 16 / 9 = 1920.
            recordWidth = recordHeight * HEIGHT_COEFFICIENT / 9;

            final int encodeFps = 30;
            // Bitrate is width * height * getRateMultiple(), e.g. 1920 * 1080 * 1 = 2,073,600.
            int bitrate = recordWidth * recordHeight * getRateMultiple();
            mInfo = new CodeBase.MediaInfo(textureId, mSaveDirectory.toString(), recordWidth, recordHeight,
                    bitrate, encodeFps,
                    1, 1, 48000);
            liveCodeVideo.prepareRecord(mInfo, false, this);
            liveCodeVideo.startRecord();
            muxer.setVideoResolution(recordWidth, recordHeight);
            liveCodeVideo.setLiveStreamMute(isLiveStreamMute);
            liveCodeVideo.setLiveStreamPause(isLiveStreamPause);
        }
    }

    public long getLiveStreamTime() {
        return liveStreamTime;
    }

    /**
     * Always cancels any earlier timer first, so only one timer counts and liveStreamTime restarts
     * at 0.
     */
    private void startLiveStreamTimeTimer() {
        stopLiveStreamTimeTimer();
        liveStreamTimeTimer = new RxTimer();
        liveStreamTime = 0;
        liveStreamTimeTimer.interval(1000, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                liveStreamTime++;
            }
        });
    }

    private void stopLiveStreamTimeTimer() {
        // The timer is cancelled only if it is still running, then dropped either way.
        if (liveStreamTimeTimer != null && !liveStreamTimeTimer.hasCancel()) {
            liveStreamTimeTimer.cancel();
        }
        liveStreamTimeTimer = null;
        liveStreamTime = 0;
    }

    /**
     * Uses the same render_pbo_error check as startLiveCodeVideo to pick which encoder to tear
     * down, then clears mute and pause and stops the pause-image source.
     */
    private void stopLiveCodeVideo() {
        stopLiveStreamTimeTimer();
        Log.d("livelog", " CameraLiveUtils stopLiveCodeVideo ");
        if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
            if (cameraLiveUtils != null) {
                cameraLiveUtils.destroy();
                cameraLiveUtils.stopLiveCodeAudio();
                cameraLiveUtils.setLiveStreamPause(false);
                cameraLiveUtils.setLiveStreamMute(false);
                cameraLiveUtils = null;
                if (motionSurfaceView != null) {
                    motionSurfaceView.getMotionRender().setCameraLiveUtils(null);
                }
            }
        } else {
            if (liveCodeVideo != null) {
                liveCodeVideo.stopRecord(false);
                liveCodeVideo.setLiveStreamMute(false);
                liveCodeVideo.setLiveStreamPause(false);
            }
        }
        isLiveStreamMute = false;
        isLiveStreamPause = false;
        if (newBitmapUtils != null){
            newBitmapUtils.setStop();
        }
    }

    /**
     * Opens camera 1 for selfie mode or closes the camera, then re-sends the video size so the
     * renderer recomputes its layout; failures are only printed.
     */
    public void selfieSwitch(boolean isSelfie) {
        try {
            if (isSelfie) {
                motionSurfaceView.getMotionRender().openCamera(1);
            } else {
                motionSurfaceView.getMotionRender().closeCamera(true);
            }
            motionSurfaceView.getMotionRender().videoSizeChange(mVideoWidth, mVideoHeight);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    /**
     * Stops the muxer before tearing down the encoder and clearing the reference;
     * stopLiveCodeVideo also resets mute and pause.
     */
    public void stopLive(){
        Log.d("livelog", "stopLive: ");
        if (mMediaPlayer != null){
            mMediaPlayer.setVideoCallBack(false);
        }
        if (srsFlvMuxer != null) {
            srsFlvMuxer.stop();
        }
        stopLiveCodeVideo();
        srsFlvMuxer = null;
        startSendData = false;
        isClickStartLiveStream = false;
        if (motionSurfaceView != null){
            motionSurfaceView.setLiveStream(false);
        }
    }

    /**
     * The player's raw video callback is turned on only when render_pbo_error is 1, matching the
     * CameraLiveUtils path that consumes onVideoBuffer. An existing muxer is reused, and any
     * running encoder is stopped before connecting; the encoder itself starts later from the
     * connect callback, since isClickStartLiveStream is set here.
     */
    public void startLive(String rtmpUrl){
        Log.d("livelog", "startLive:  render_pbo_error = " + MotioncameraAccount.getInstance().userInfo.render_pbo_error);
        if (mMediaPlayer != null){
            if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1){
                mMediaPlayer.setVideoCallBack(true);
            } else {
                mMediaPlayer.setVideoCallBack(false);
            }
        }
        if (srsFlvMuxer == null) {
            srsFlvMuxer = new SrsFlvMuxer(connectChecker);
        }
        stopLiveCodeVideo();
        srsFlvMuxer.setIsStereo(true);
        srsFlvMuxer.setSampleRate(48000);
        srsFlvMuxer.start(rtmpUrl);
        liveUrl = rtmpUrl;
        // Zero until connect success sets the real origin, so any sample stamped before then uses
        // the raw nanoTime-derived value.
        presentTimeUs = 0;
        isClickStartLiveStream = true;
    }

    public boolean isLiveStreamMute() {
        return isLiveStreamMute;
    }

    /**
     * The flag is stored and pushed into whichever encoders exist; a later encoder start reapplies
     * it.
     */
    public void setLiveStreamMute(boolean liveStreamMute) {
        isLiveStreamMute = liveStreamMute;
        if (cameraLiveUtils != null){
            cameraLiveUtils.setLiveStreamMute(isLiveStreamMute);
        }
        if (liveCodeVideo != null){
            liveCodeVideo.setLiveStreamMute(isLiveStreamMute);
        }
    }

    public boolean isLiveStreamPause() {
        return isLiveStreamPause;
    }

    /**
     * Scales with a Matrix and bilinear filtering into a new bitmap of the requested size, e.g.
     * 1280x720 to 1920x1080 uses scale 1.5 on both axes.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * Synchronized so that two calls cannot build NewBitmapUtils or the pause bitmap twice. The
     * pause image is decoded and scaled only when no NewBitmapUtils exists yet: to the video size
     * when render_pbo_error is 1, otherwise to 1920x1080. Its bytes are re-initialised on every
     * pause, and the flag is pushed to both encoders.
     */
    public synchronized void setLiveStreamPause(boolean liveStreamPause) {
        isLiveStreamPause = liveStreamPause;
        if (isLiveStreamPause){
            if (newBitmapUtils == null) {
                newBitmapUtils = new NewBitmapUtils();
                if (pauseBitmap == null || pauseBitmap.isRecycled()) {
                    pauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_bg_image);
                    if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
                        pauseBitmap = zoomImg(pauseBitmap, mVideoWidth, mVideoHeight);
                    } else {
                        pauseBitmap = zoomImg(pauseBitmap, 1920, 1080);
                    }
                }
            }
            try {
                if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
                    newBitmapUtils.initBitmapBytes(pauseBitmap, mVideoWidth, mVideoHeight, getRateMultiple());
                } else {
                    newBitmapUtils.initBitmapBytes(pauseBitmap, 1920, 1080, getRateMultiple());
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG, "adfadas setLiveStreamPause: Exception =" + e);
            }
        } else {
            // The bitmap source is stopped but kept, so a later pause reuses it and its bitmap
            // instead of decoding again.
            if (newBitmapUtils != null){
                newBitmapUtils.setStop();
            }
        }
        if (cameraLiveUtils != null){
            cameraLiveUtils.setLiveStreamPause(isLiveStreamPause);
        }
        if (liveCodeVideo != null){
            liveCodeVideo.setLiveStreamPause(isLiveStreamPause);
        }
    }

    @Override
    public void startSurfaceCodeError() {
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch = false;
        selfieSwitch(false);
    }

    @Override
    public void onSurfaceSpsPps(ByteBuffer sps, ByteBuffer pps) {
        SrsFlvMuxer muxer = srsFlvMuxer;
        if (muxer != null){
            muxer.setSpsPPs(sps, pps);
        }
    }

    @Override
    public void getSurfaceVideoData(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (bufferInfo != null){
            bufferInfo.presentationTimeUs = System.nanoTime() / 1000 - presentTimeUs;
        }
        SrsFlvMuxer muxer = srsFlvMuxer;
        if (muxer != null) {
            if (isLiveStreamPause){
                if (newBitmapUtils == null){
                    muxer.sendVideo(outputBuffer, bufferInfo);
                } else {
                    byte[] bitmapBytes = newBitmapUtils.getBitmapBytes();
                    Log.e(TAG, "getSurfaceVideoData: bytes=" + bitmapBytes);
                    if (bitmapBytes == null){
                        muxer.sendVideo(outputBuffer, bufferInfo);
                    } else {
                        if (this.bufferInfo == null){
                            this.bufferInfo = new MediaCodec.BufferInfo();
                        }
                        this.bufferInfo.presentationTimeUs = bufferInfo.presentationTimeUs;
                        this.bufferInfo.offset = bufferInfo.offset;
                        this.bufferInfo.flags = bufferInfo.flags;
                        this.bufferInfo.size = bitmapBytes.length;
                        ByteBuffer copyBuf = ByteBuffer.allocate(bitmapBytes.length);
                        copyBuf.put(bitmapBytes);
                        if (muxer != null){
                            muxer.sendVideo(copyBuf, this.bufferInfo);
                        }
                    }
                }

            } else {
                muxer.sendVideo(outputBuffer, bufferInfo);
            }
        }
    }

    @Override
    public void getAacData(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        SrsFlvMuxer muxer = srsFlvMuxer;
        if (startSendData && muxer != null) {
            if(LivestreamControl.getInstance().currentPlatform!=2) {
                bufferInfo.presentationTimeUs = System.nanoTime() / 1000 - presentTimeUs;
            }
            muxer.sendAudio(outputBuffer, bufferInfo);
        }
    }

    @Override
    public void onVideoBuffer(byte[] data, int position, int offset, int size, int videoSessionId) {
        if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
            if (cameraLiveUtils != null) {
                cameraLiveUtils.addVideoData(data, position);
            }
        }
    }

    public void setIjkVideoViewListener(IJKVideoViewListener ijkVideoViewListener) {
        this.ijkVideoViewListener = ijkVideoViewListener;
    }

    /**
     * Binds the player to a holder, or clears its display when the holder is null.
     */
    private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
        if (mp == null)
            return;

        if (holder == null) {
            mp.setDisplay(null);
            return;
        }
        holder.bindToMediaPlayer(mp);
    }

    public void formatFullScreen() {
        formatScreen(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen);
    }

    /**
     * Always records the intent to play; the player starts only once it is prepared and not in
     * error, and otherwise the prepared callback starts it later.
     */
    private void start() {
        Log.d(TAG, "start: -------------");
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    public boolean isRecoding() {
        if (codeRunnable == null) {
            return false;
        }
        return codeRunnable.isRecoding();
    }

    /**
     * True only for a player that is prepared, playing or complete.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    /**
     * Returns null without a URI. A new player gets its options here, before openVideo sets the
     * data source and calls prepareAsync.
     */
    public IMediaPlayer createPlayer() {
        IMediaPlayer mediaPlayer = null;
        if (mUri != null) {
            mediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(7);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
            // SDL_FCC_RV32
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_ndk", 0);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "av_sync_index", 0);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "av_sync_video_no_limit", 1);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_release_output", 0);    // 先解锁传输渲染后的bufferId
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "change_size_from_mediacodec", 1);   //  mediacodec输出的时候 是否改变宽高
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024 * 10);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5L);
        }
        return mediaPlayer;
    }

    /**
     * 开始录屏
     */
    public void startRecorder() {
        // Records only when the selfie setting is on and the renderer exists; otherwise
        // forwardVideoPath is cleared so it never points at a file that was not started.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch && motionSurfaceView != null && motionSurfaceView.getMotionRender() != null) {
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Vmate/ijkplayer");
            if (!path.exists()) {
                path.mkdirs();
            }
            EGLContext textureId = motionSurfaceView.getEglContext();
            StringBuilder mSaveDirectory = new StringBuilder(DEFAULTPATH);
            mSaveDirectory.append("VID_");
            mSaveDirectory.append(System.nanoTime());
            mSaveDirectory.append(".mp4");
            Communication.getInstance().forwardVideoPath = mSaveDirectory.toString();
            // With render_pbo_error set to 1 the renderer's own camera encoder writes the file;
            // otherwise codeRunnable encodes from the GL context at a 16:9 size.
            if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
                motionSurfaceView.getMotionRender().startCameraEncoder(mSaveDirectory.toString());
            } else {
                final int recordFps;
                final int recordWidth;
                final int recordHeight;
                CodeBase.MediaInfo mInfo;
                recordHeight = motionSurfaceView.getMotionRender().getOutputHeight();
                recordWidth = recordHeight * HEIGHT_COEFFICIENT / 9;
                recordFps = 25;

                mInfo = new CodeBase.MediaInfo(textureId, mSaveDirectory.toString(), recordWidth, recordHeight,
                        recordWidth * recordHeight * 3, recordFps,
                        1, 1, 48000);
                codeRunnable.prepareRecord(mInfo, true);
                codeRunnable.startRecord();
            }
        } else {
            Log.e(TAG, "startRecorder: selfieSwitch = " + MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch + " , motionSurfaceView = " + motionSurfaceView);
            Communication.getInstance().forwardVideoPath = null;
        }
    }

    /**
     * Uses the same render_pbo_error check as startRecorder to stop the matching encoder; the
     * completion callback calls it with null path and size.
     */
    public void stopRecorder(String videoPath, String videoSize) {
        Log.e(TAG, "stopRecorder: path =" + videoPath + ",size =" + videoSize);
        if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
            if (motionSurfaceView != null && motionSurfaceView.getMotionRender() != null) {
                motionSurfaceView.getMotionRender().stopCameraEncoder(videoPath, videoSize);
            }
        } else {
            codeRunnable.stopRecord(true, videoPath, videoSize);
            motionSurfaceView.getMotionRender().setEglContext(null);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning false leaves touch events unconsumed by this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return false;
    }

    public void setOnTimeLapseListener(PreviewThread.OnTimeLapseListener onTimeLapseListener) {
        this.onTimeLapseListener = onTimeLapseListener;
    }

    /**
     * Time-lapse runs on codeRunnable's preview thread at frame scale 0.2 and reports through the
     * stored listener, so setOnTimeLapseListener must be called first.
     */
    public void startDelay() {
        codeRunnable.setFrameScale(0.2f);
        codeRunnable.setOnTimeLapseListener(onTimeLapseListener);
        codeRunnable.setAddBlackFrame(false);
        codeRunnable.startPreviewThread();
    }

    public void stopDelay() {
        codeRunnable.stopPreviewThread();
        codeRunnable.setOnTimeLapseListener(null);
    }

    public void startTrack(RectF rectf, CodeRunnable.onTrackRectFCallback callback) {
        // Unless the track status is 2, any running tracking is stopped, a frame is requested from
        // the surface view and the tracker is destroyed before a new one is created.
        if (codeRunnable.getTrack_status() != 2) {//若不是暂停后再次开始，停掉之前的追踪，并截取帧
            stopTrack();
            motionSurfaceView.requestFrame();
            destroyTrack();
        }
        createdTrack();
        codeRunnable.setFrameScale(0.2f);
        codeRunnable.startTracking(rectf);
        codeRunnable.setOnTrackRectFCallback(callback);
        codeRunnable.startPreviewThread();
    }

    public void stopTrack() {
        // Status 2 only destroys the tracker; otherwise the preview thread, tracking and callback
        // are stopped before the tracker is destroyed.
        if (codeRunnable.getTrack_status() == 2) {
            destroyTrack();
        } else {
            codeRunnable.stopPreviewThread();
            codeRunnable.stopTracking();
            codeRunnable.setOnTrackRectFCallback(null);
            destroyTrack();
        }
    }

    public void createdTrack() {
        codeRunnable.initTracker();
    }

    public void destroyTrack() {
        codeRunnable.destroyTracker();
    }

    public void mirror(boolean flag) {
        if (motionSurfaceView != null && motionSurfaceView.getMotionRender() != null) {
            motionSurfaceView.getMotionRender().mirror(flag);
        }
    }

    public void changeDegress(int tab, int view_width, int view_height, int offset, boolean openfullscreen) {
        if (motionSurfaceView != null && motionSurfaceView.getMotionRender() != null) {
            motionSurfaceView.getMotionRender().changeDegress(tab, view_width, view_height, offset, openfullscreen);
        }
    }

    /**
     * Constant multiplier, 1, applied to the live bitrate and passed to the CameraLiveUtils
     * decoder and the pause-bitmap setup.
     */
    private int getRateMultiple() {
        return 1;
    }

    /**
     * Callbacks to the host: onCompletion and errorPreview follow the player, ijkPreviewStart
     * follows prepare, and ijkPreviewstop runs before release. videoSizeChange comes from both
     * size changes and formatScreen, and updateLiveStreamSize carries the running bitrate total.
     */
    public interface IJKVideoViewListener {
        void onCompletion();

        void errorPreview(int what, int extra);

        void ijkPreviewStart();

        void ijkPreviewstop(boolean release);

        void videoSizeChange(int width, int height, int mVideoWidth, int mVideoHeight);

        void updateLiveStreamSize(long flowmeterCount);
    }
}
