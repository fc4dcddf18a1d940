/*
 * Shared base for the two muxer classes. It holds a Context field, the stream flags and a
 * MediaMuxData record that carries one encoded sample between encoder and muxer. It also declares
 * the listener interfaces through which encoders hand formats, samples and end-of-stream to a
 * muxer, and through which a muxer reports start, completion and error. A broad callback set
 * covers render surfaces, camera frames and display transforms, and MediaInfo bundles recording
 * settings.
 */
package com.brilevex.common.codeModel;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGLContext;

import com.brilevex.common.codeModel.encoder.DisplayRotation;

public class CodeBase {
    protected Context mContext;
    /**
     * Values for MediaMuxData.code_flag. CodeMediaMux writes a sample to the audio track when the
     * flag equals CODE_FLAG_AUDIO and to the video track for any other value.
     */
    protected static final int CODE_FLAG_VIDEO = 1;
    protected static final int CODE_FLAG_AUDIO = 2;

    protected static final int TIMEOUT_US = 10000;

    protected boolean mRequestStop;

    /**
     * One encoded sample as the muxers queue it. The constructor stores the array and BufferInfo
     * without copying, so the producer must not reuse them while the sample waits. The muxers
     * overwrite presentationTimeUs before queuing.
     */
    protected class MediaMuxData {
        int code_flag;
        byte[] data;
        MediaCodec.BufferInfo bufferInfo;
        public MediaMuxData(int code_flag, byte[] data, MediaCodec.BufferInfo bufferInfo) {
            this.code_flag = code_flag;
            this.data = data;
            this.bufferInfo = bufferInfo;
        }
    }

    public interface OnCodeRunnableListener {
        void onRenderSurfaceCreated(int[] surfaces);
        void onRenderSurfaceChange(int width, int height, float mScreenRatio);
        void onRenderSurfaceDestroy(boolean systemPause);
        void onCameraDrawFrame(EGLContext mEglContext, long timeUs);
        void onCameraChangeStatus(boolean change, int width, int height);

        void onSetCurrentPoint(float x, float y);
        void onSetTranslate(Point translate, boolean animation);
        void onSetScaleValue(float scaleValue, float f);
        void onSetScale(double scale);
        void onResetCameraRotation(DisplayRotation rotation);
        void onSwapDisplay();
        void onVideoSizeChange(boolean isResolutionChange, int resolution, int currentResolution);
        void onMirror(boolean mirror);
        void onChangeRotation(boolean set, int width, int height, boolean fullScreenAvailable, boolean fullScreen);
        void onChangeDegress(int degress, int width, int height, boolean mirror);
        void onChangeDegress(int degress, int arWidth, boolean mirror);
        void onChangeDegress(int degress);
        void onInitScale();
        void onInitDownOffset(Point p);
        void onFormatFullScreen(boolean isFullScreen, int width, int height);
    }

    /**
     * Implemented by the muxer's owner. onMediaMuxStart fires when the write loop begins, and
     * onMediaMuxCompleted after a started muxer is finalized. onMediaMuxError fires at most once
     * per muxer instance.
     */
    public interface OnCodeMediaMuxListener {
        void onMediaMuxStart();
        void onMediaMuxCompleted();
        void onMediaMuxError();
    }


    /**
     * Implemented inside the muxers, which ignore the track argument and use the index returned by
     * their own addTrack call.
     */
    public interface OnCodeVideoListener {
        void onVideoTrackReady(MediaFormat mediaFormat, int track);
        void onVideoFrame(MediaMuxData data);
        void onVideoEncodeStop(long timeStamps);
    }

    public interface OnCodeAudioListener {
        void onAudioTrackReady(MediaFormat audioFormat, int track);
        void onAudioFrame(MediaMuxData data);
        void onAudioEncodeStop(long timeStamps);
    }


    /**
     * Plain holder of recording settings with public fields; frameInterval is the key-frame
     * interval. setEglContext replaces the shared GL context after construction.
     */
    public static class MediaInfo {
        public EGLContext mEglContext;
        public String filePath;
        public int width;
        public int height;
        public int bitRate;
        public int frameRate;
        public int frameInterval;   //IFrame Interval
        public int audioSource;
        public int audioSampleRate;

        public MediaInfo(EGLContext eglContext, String filePath, int width, int height, int bitRate, int frameRate, int frameInterval, int audioSource, int audioSampleRate) {
            this.mEglContext = eglContext;
            this.filePath = filePath;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.frameRate = frameRate;
            this.frameInterval = frameInterval;
            this.audioSource = audioSource;
            this.audioSampleRate = audioSampleRate;
        }

        public void setEglContext(EGLContext eglContext) {
            this.mEglContext = eglContext;
        }
    }
}
