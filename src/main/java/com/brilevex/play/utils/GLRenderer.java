/*
 * Renders video frames for a GLSurfaceView and times reading each frame back from the GPU.
 * onSurfaceCreated makes a GL texture, a SurfaceTexture on it and a Surface. onSurfaceChanged
 * sizes a read buffer and starts a decoder thread once. That thread feeds a bundled video track
 * through MediaCodec into the Surface, pacing frames by presentation time. onDrawFrame latches the
 * newest frame, draws it with a GPUImageFilter, reads the pixels with glReadPixels and reports the
 * mean read time of a few frames through OnSurfaceChangeListener. close sets isStop to end the
 * decoder loop and releases both surfaces.
 */
package com.brilevex.play.utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.brilevex.common.filter.GPUImageFilter;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.OpenGLUtils;
import com.brilevex.common.utils.TextureRotationUtil;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "GLRenderer";
    /**
     * Direct, native-order buffers are required for vertex data handed to GL. Each holds 4 bytes
     * per float, and position(0) rewinds them after filling.
     */
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;
    private Context mContext;
    private int mOutputWidth;
    private int mOutputHeight;
    private IntBuffer mIntBuffer;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private GPUImageFilter mFilter;
    private Surface mSurface;
    private MediaPlayer mediaPlayer;
    private DataInputStream mInputStream;
    private OnSurfaceChangeListener onSurfaceChangeListener;
    /**
     * Sum of glReadPixels durations in nanoseconds, taken from System.nanoTime.
     */
    private long loadTime = 0;
    /**
     * Counts drawn frames and decides which read times are summed and when the mean is reported.
     */
    private int loadCount = 0;
    private String videoPath;
    private Thread mPlayerThread;
    private MediaCodec mCodec;
    /**
     * Volatile because close runs on a caller thread while the decoder loop reads it on its own
     * thread.
     */
    private volatile boolean isStop = false;


    public GLRenderer(Context context) {
        this.mContext = context;
        mGLCubeBuffer = ByteBuffer.allocateDirect(OpenGLUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(OpenGLUtils.CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
    }

    public void setOnSurfaceChangeListener(OnSurfaceChangeListener onSurfaceChangeListener) {
        this.onSurfaceChangeListener = onSurfaceChangeListener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread. The texture must exist before the SurfaceTexture that writes
        // decoded frames into it.
        textureId = OpenGLUtils.createTextureObj();
        surfaceTexture = new SurfaceTexture(textureId);
        mFilter = new GPUImageFilter();
        mFilter.init();
        mSurface = new Surface(surfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, final int width, final int height) {
        Log.d(TAG, "onSurfaceChanged: "+width +" , "+height);
        this.mOutputWidth = width;
        this.mOutputHeight = height;
        // Sized from the new surface size. The buffer is reallocated on every size change, but the
        // decoder thread is not restarted.
        mIntBuffer = IntBuffer.allocate(width * height * 4);
        mFilter.onOutputSizeChanged(width, height);
        // The thread starts only once per renderer, even if the surface size changes again.
        if(mPlayerThread == null) {
            mPlayerThread = new Thread(new PlayerRunnable(mSurface));
            mPlayerThread.start();
            isStop =false;
        }
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                    | GLES20.GL_DEPTH_BUFFER_BIT);
            // Must run on the GL thread. It swaps in the most recent frame the decoder released to
            // the Surface, or keeps the old one if none is new.
            surfaceTexture.updateTexImage();

            mFilter.onDraw(textureId, mGLCubeBuffer, mGLTextureBuffer);

            // The timer starts after drawing, so only the readback is measured.
            long lastTime = System.nanoTime();
            GLES20.glReadPixels(0, 0, mOutputWidth, mOutputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mIntBuffer);
            // Report the average read time of frames 6 to 10
            if (loadCount == 10) {
                if (onSurfaceChangeListener != null) {
                    onSurfaceChangeListener.onSave(loadTime / 5);
                }
            }
            loadCount++;
            if(loadCount >5) {
                loadTime = loadTime + System.nanoTime() - lastTime;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The decoder thread is not joined. It sees isStop at its next loop pass and then stops and
     * releases the codec itself.
     */
    public void close(){
        isStop = true;
        if (mSurface != null) {
            mSurface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    /**
     * Runs on its own thread and owns the extractor and codec, releasing both in finally however
     * run exits.
     */
    private class PlayerRunnable implements Runnable{
        private Surface mSurface;
        private MediaCodec mMediaCodec;
        private MediaExtractor mMediaExtractor;

        public PlayerRunnable(Surface mSurface) {
            this.mSurface = mSurface;
        }

        @Override
        public void run() {
            try {
                 mMediaExtractor = new MediaExtractor();
                String path ="android.resource://"+mContext.getPackageName()+"/2131623936";
                // Reads a video bundled in the app's own package through an android.resource URI.
                mMediaExtractor.setDataSource(mContext,Uri.parse(path),null);
                int trackCount = mMediaExtractor.getTrackCount();
                // Only the first track with a video MIME type is selected and decoded. Other
                // tracks are ignored.
                for(int i = 0;i<trackCount;i++){
                    MediaFormat mediaFormat = mMediaExtractor.getTrackFormat(i);
                    String mime = mediaFormat.getString(mediaFormat.KEY_MIME);
                    if(mime.startsWith("video/")){
                        mMediaExtractor.selectTrack(i);
                        mMediaCodec = MediaCodec.createDecoderByType(mime);
                        // Configuring with the Surface makes the codec render decoded frames
                        // straight into the SurfaceTexture, with no copies into Java buffers.
                        mMediaCodec.configure(mediaFormat,mSurface,null,0);
                        break;
                    }
                }
                if (mMediaCodec == null) {
                    Log.d(TAG, "dont't find mediaformat info;");
                    return;
                }
                mMediaCodec.start();
                final int kTimeOutUs = 10000;
                ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean isEOS = false;
                long startMs = System.currentTimeMillis();
                // Each pass feeds at most one input sample and drains at most one output event.
                // Both dequeues wait up to 10 ms.
                while (!Thread.interrupted() && !isStop) {
                    if (!isEOS) {
                        int inIndex = mMediaCodec.dequeueInputBuffer(10000);
                        if (inIndex >= 0) {
                            ByteBuffer buffer = inputBuffers[inIndex];
                            int sampleSize = mMediaExtractor.readSampleData(buffer, 0);
                            // A negative size means the extractor has no more samples.
                            if (sampleSize < 0) {
                                // We shouldn't stop the playback at this point, just pass the EOS
                                // flag to decoder, we will get it again from the
                                // dequeueOutputBuffer
                                mMediaCodec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                isEOS = true;
                            } else {
                                // The sample time passed here returns as info.presentationTimeUs
                                // on output and drives the pacing below.
                                mMediaCodec.queueInputBuffer(inIndex, 0, sampleSize, mMediaExtractor.getSampleTime(), 0);
                                mMediaExtractor.advance();
                            }
                        }
                    }

                    int outIndex = mMediaCodec.dequeueOutputBuffer(info, kTimeOutUs);
                    switch (outIndex) {

                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            // With the older buffer-array API the cached array goes stale when
                            // this event arrives, so it must be fetched again.
                            outputBuffers = mMediaCodec.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            Log.d(TAG, "New format " + mMediaCodec.getOutputFormat());
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            Log.d(TAG, "dequeueOutputBuffer timed out!");
                            break;
                        default:
                            // Not read here. With Surface output the data goes straight to the
                            // Surface.
                            ByteBuffer buffer = outputBuffers[outIndex];
                            // We use a very simple clock to keep the video FPS, or the video
                            // playback will be too fast

                            while (info.presentationTimeUs / 1000 > System.currentTimeMillis() - startMs) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            // true renders the buffer to the Surface. That fires the
                            // SurfaceTexture update seen by onDrawFrame.
                            mMediaCodec.releaseOutputBuffer(outIndex, true);
                            break;
                    }
                    // Ends after the end-of-stream buffer is drained, so the video plays once
                    // without looping.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
                Log.d(TAG, "run: mMediaCodec.stop();");
            }catch (Exception e){
                 e.printStackTrace();
            } finally {
                if (mMediaCodec != null) {
                    try {
                        // stop can throw if the codec never started or is in a bad state. release
                        // still runs afterwards.
                        mMediaCodec.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    mMediaCodec.release();
                }
                if (mMediaExtractor != null) {
                    mMediaExtractor.release();
                }
            }
        }
    }


    /**
     * onSave gets the mean glReadPixels time in nanoseconds. It is called on the GL thread.
     */
    public interface OnSurfaceChangeListener {
        void onSave(long takeTime);
    }
}
