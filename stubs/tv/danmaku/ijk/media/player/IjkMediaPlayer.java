// Stand-in for ijkplayer's IjkMediaPlayer (the player library is not served): hands playing on to
// android.media.MediaPlayer, passing its callbacks on with this player as the source. Like ijk it
// starts playing once prepared unless the player option "start-on-prepared" is 0. The other ijk
// options and native profiling have no counterpart there and are ignored; MediaPlayer gives no
// access to compressed packets, so OnVideoBufferListener is never called.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean startOnPrepared = true;
    private OnPreparedListener onPreparedListener;

    public IjkMediaPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (startOnPrepared) {
                    mp.start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    /**
     * Does nothing in this stub, which plays through MediaPlayer, while ijkplayer loads its native
     * player libraries here, once per process.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /**
     * Ignored in this stub, while ijkplayer sets the log level of its native player here.
     */
    public static void native_setLogLevel(int level) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void seekTo(long msec) {
        // The position is narrowed to int for MediaPlayer.seekTo(int), while ijkplayer takes the
        // long as it is.
        mediaPlayer.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setVideoCallBack(boolean callBack) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The sample aspect ratio is always passed as 1:1 in this stub, because
                // MediaPlayer does not report it, while ijkplayer passes the stream's own
                // numerator and denominator.
                listener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    @Override
    public void setOnVideoBufferListener(OnVideoBufferListener listener) {
    }
}
