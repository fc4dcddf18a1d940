/*
 * Wraps an IjkMediaPlayer in a SurfaceView so one clip can be opened, played, paused, sought and
 * muted. Two states are kept: mCurrentState follows what the player has reached, and mTargetState
 * records what the caller last asked for, so a start given while preparing is carried out by the
 * prepared callback. The surface callbacks attach or detach the display whenever the surface
 * appears or goes, whether or not a clip is open yet. Player events pass through private listeners
 * that update the states first and then call the caller's listeners.
 */
package com.brilevex.motioncamera.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brilevex.common.utils.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one clip into its own surface. setVideoURI opens a player at once; start, pause and seekTo
 * given before it is prepared are kept and applied when it is. Times are in milliseconds.
 */
public class IjkPlayVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "IjkPlayVideoView";
    /**
     * Values of mCurrentState and mTargetState; PREPARED, PLAYING, PAUSED and COMPLETE are the
     * states in which start, pause, seek and position queries reach the player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETE = 5;

    private IMediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private int mCurrentState = STATE_IDLE;
    /**
     * Last state asked for by start, pause or a player event; it survives release(false), so a
     * clip opened after a start begins playing once prepared.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * Pending seek in milliseconds; 0 means none, so a seek to 0 given before prepare is the same
     * as no seek.
     */
    private int mSeekWhenPrepared;
    private boolean audioOpen = true;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkPlayVideoView(Context context) {
        this(context, null);
    }

    public IjkPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Delivers surfaceCreated and surfaceDestroyed for this view's surface, which is how the
        // display reaches the player.
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setVideoURI(Uri uri) {
        // Drops any earlier player but keeps mTargetState; a seek stored for the old clip is
        // discarded on the next line.
        release(false);
        mSeekWhenPrepared = 0;
        try {
            IjkMediaPlayer player = new IjkMediaPlayer();
            // Playing starts from start(), here or once prepared, not by itself.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            mMediaPlayer = player;
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setDataSource(getContext(), uri, null);
            // The surface may not exist yet; surfaceCreated sets the display later in that case.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Carries a mute set before this clip over to the new player.
            applyVolume();
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            Log.w(TAG, "Unable to open content: " + uri, e);
            // Both states go to ERROR, so isInPlaybackState is false and no player call is made
            // until a new URI is set.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, 1, 0);
        }
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // Recorded even before prepare; the prepared callback then calls start again, and that
        // time it reaches the player.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // Only a player that is actually playing is paused, but the target still becomes PAUSED,
        // which cancels a start still waiting for prepare.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * -1 until the clip is prepared.
     */
    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Example: seekTo(3000) while preparing stores 3000; onPrepared then seeks the player
            // to 3000 and this field returns to 0.
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * false mutes the clip; the setting is kept for the next clip.
     */
    public void setAudioStatus(boolean isOpen) {
        audioOpen = isOpen;
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            float volume = audioOpen ? 1f : 0f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Releases the player in any state; clearTargetState also forgets a pending start.
     */
    public void release(boolean clearTargetState) {
        // With no player nothing changes, the target included.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            // With false, a start asked for earlier still applies to the next clip opened.
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /**
     * True only for PREPARED, PLAYING, PAUSED or COMPLETE with a player present.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set before the pending seek so that seekTo reaches the player instead of storing the
            // value again.
            mCurrentState = STATE_PREPARED;
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            // The caller's listener runs before the automatic start, while the state is still
            // PREPARED; it may itself call start or pause and so change the target.
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mCurrentState = STATE_COMPLETE;
            // With the target at COMPLETE, a clip opened next does not start by itself.
            mTargetState = STATE_COMPLETE;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // The error counts as handled only if the caller's listener exists and returns true.
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // A player opened before the surface existed gets its display here.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            // The player and its state are kept, but it is detached from the surface being
            // destroyed.
            mMediaPlayer.setDisplay(null);
        }
    }
}
