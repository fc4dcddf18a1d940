/*
 * Encodes a picture-in-picture composition of a camera filter and a video filter, plus audio, on a
 * dedicated looper thread. prepareRecord starts the thread, waits on mReadyFence until run() has
 * published CodeHandler, then posts the prepare message; startRecord, drawFrame and stopRecord
 * post further messages that CodeHandler turns into the local_* methods on that thread.
 * Render-side events reach the object through OnCodeRunnableListener, which configures the two
 * filters directly on the caller's thread and posts one frame message per camera frame while
 * recording. mReadyFence guards thread start and exit; mDrawFence keeps filter destruction from
 * overlapping a draw. Stopping clears the queue, releases EGL, and quits the looper 500 ms later.
 */
package com.brilevex.motioncamera.codeModel;

import android.content.Context;
import android.graphics.Point;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilevex.common.codeModel.CodeAudio;
import com.brilevex.common.codeModel.CodeBase;
import com.brilevex.common.codeModel.CodeVideo;
import com.brilevex.common.codeModel.encoder.DisplayRotation;
import com.brilevex.common.codeModel.encoder.EglCore;
import com.brilevex.common.codeModel.encoder.WindowSurface;
import com.brilevex.common.codeModel.myinterface.GetMediaData;
import com.brilevex.common.filter.CustomFilter;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.CustomFilterInfo;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.OpenGLUtils;
import com.brilevex.common.utils.TextureRotationUtil;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CodeRunnableLiveVideo extends CodeBase implements Runnable {

    private static final String TAG = "CodeRunnableLiveVideo";

    /**
     * Message codes handled by CodeHandler.handleMessage on the encoder thread; each code is
     * posted by exactly one method of this class.
     */
    private static final int MSG_CODE_PREPARE_RECODE = 1;
    private static final int MSG_CODE_STOP_RECODE = 2;
    private static final int MSG_CODE_FRAME_AVAILABLE = 3;
    private static final int MSG_CODE_START_RECODE = 4;
    private static final int MSG_CODE_QUIT = 8;

    private CustomFilter cameraDisplayFilter;//picture-in-picture camera data filter
    private CustomFilter videoDisplayFilter;//picture-in-picture video data filter

    private EglCore mEglCore;
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;

    private WindowSurface windowSurface;
    private CodeVideo codeVideo;
    private CodeAudio codeAudio;
    private GetMediaData getMediaData;
    private boolean isPrepare;//是否准备好
    private boolean isRecoding;//是否开始编码
    /**
     * Remembers a start request that arrives before the encoder is ready; local_prepareEncoder
     * turns it into isRecoding, so start and prepare may be handled in either order.
     */
    private boolean requestStart;
    private boolean isError;//开始录制是否遇到错误

    /**
     * When true, the camera filter is drawn with drawEncoder and the video filter is not drawn,
     * and the position, translate and swap callbacks are not forwarded to the filters.
     */
    private boolean isRecorder;

    /**
     * Created on the encoder thread inside run() and cleared when its loop exits; public methods
     * check it for null before posting.
     */
    private CodeHandler codeHandler;
    /**
     * Set by prepareRecord before the thread starts and cleared by run() on exit, both under
     * mReadyFence, so only one encoder thread runs at a time.
     */
    private boolean mRunning;

    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Set by setSurfaceSize to a 16:9 region at full surface height; when the surface is wider,
     * touch x values are shifted left by half the difference.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Guards mRunning, mReady, mQuitting and the handoff of codeHandler between prepareRecord and
     * the encoder thread.
     */
    private final Object mReadyFence = new Object();
    private boolean mReady;
    private boolean mQuitting;//编码线程已请求退出

    /**
     * local_drawFrame runs inside this lock and releaseDisplayFilter destroys the filters inside
     * it, so a filter is never destroyed in the middle of a draw.
     */
    private final Object mDrawFence = new Object();

    /**
     * Updated by camera status callbacks; the camera filter is drawn, and swapDisplay acts, only
     * while this is true.
     */
    private boolean hasOpenCamera;

    private boolean isStartMediaMux;

    /**
     * Does nothing until local_prepareEncoder has created codeAudio on the encoder thread.
     */
    public void setLiveStreamMute(boolean mute) {
        if (codeAudio != null) {
            codeAudio.setLiveStreamMute(mute);
        }
    }

    public void setLiveStreamPause(boolean pause) {
        if (codeAudio != null) {
            codeAudio.setLiveStreamPause(pause);
        }
    }

    /**
     * Both filters are created here and kept for the object's lifetime, so listener callbacks can
     * configure them before prepareRecord is ever called.
     */
    public CodeRunnableLiveVideo(Context context, boolean isRecorder) {
        this.mContext = context;
        cameraDisplayFilter = new CustomFilter(1);
        videoDisplayFilter = new CustomFilter(0);

        this.isRecorder = isRecorder;
    }

    /**
     * Encoder thread body: prepares a Looper, publishes the handler and wakes prepareRecord, then
     * blocks in Looper.loop() until MSG_CODE_QUIT quits it.
     */
    @Override
    public void run() {
        Looper.prepare();
        synchronized (mReadyFence) {
            codeHandler = new CodeHandler(this);
            mReady = true;
            mReadyFence.notify();
        }
        Looper.loop();

        Log.w(TAG, "Encoder thread exiting");
        // After the loop ends the flags are reset and all waiters are woken, so a prepareRecord
        // waiting for a quitting thread can start a new one.
        synchronized (mReadyFence) {
            mRunning = false;
            mReady = false;
            mQuitting = false;
            codeHandler = null;
            mReadyFence.notifyAll();
        }
    }

    /**
     * Does in one call what the surface-created and surface-changed callbacks do; index 0 of the
     * array goes to the camera filter and index 1 to the video filter.
     */
    public void init(int[] textureSelections, int width, int height) {
        initFilter(textureSelections);
        setSurfaceSize(width, height);
    }

    /**
     * Callbacks run on the caller's thread, not the encoder thread; resultPoint, resultX and
     * tempWidth are scratch values reused across calls to avoid allocation.
     */
    private OnCodeRunnableListener onCodeRunnableListener = new OnCodeRunnableListener() {
        Point resultPoint = new Point();
        float resultX;
        float tempWidth;

        @Override
        public void onRenderSurfaceCreated(int[] textureIds) {
            initFilter(textureIds);
        }

        @Override
        public void onRenderSurfaceChange(int width, int height, float fps) {
            setSurfaceSize(width, height);
        }

        @Override
        public void onRenderSurfaceDestroy(boolean liveEnded) {
            // Recording always stops; the filters are destroyed, under mDrawFence, only when the
            // live session has ended.
            stopRecord(true);
            if (liveEnded) {
                releaseDisplayFilter();
            }
        }

        @Override
        public void onCameraDrawFrame(EGLContext eglContext, long times) {
            // isRecoding is set on the encoder thread once prepare and start have both been
            // handled, so frames arriving earlier are dropped rather than queued.
            if (isRecoding) {
                drawFrame(times);
            }
        }

        @Override
        public void onCameraChangeStatus(boolean hasOpen, int width, int height) {
            cameraChangeStatus(hasOpen, width, height);
        }

        @Override
        public void onInitDownOffset(Point position) {
            resultPoint.y = position.y;
            resultPoint.x = position.x;

            // Example: surface 2400x1080 gives videoWidth 1920, so the offset is (2400-1920)/2 =
            // 240 and a touch at x=500 becomes 260.
            if (surfaceWidth > videoWidth) {
                //横向撑满
                resultPoint.x = position.x - (surfaceWidth - videoWidth) / 2;
            }
            if (!isRecorder) {
                initDownOffset(1, resultPoint);
            }
        }

        @Override
        public void onSetCurrentPoint(float x, float y) {
            //horizontal coordinate offset
            resultX = x;
            // Same shift as onInitDownOffset; the integer half-difference is subtracted from the
            // float x.
            if (surfaceWidth > videoWidth) {
                //撑满显示，需要计算出视频实际宽高
                //横向撑满
                resultX = x - (surfaceWidth - videoWidth) / 2;
            }

            // tempWidth is the on-screen width of whichever filter sits at location 1, used to
            // keep that window fully inside the video region.
            if (cameraDisplayFilter.getDisplayLocation() == 1) {
                //校准user来的x值
                tempWidth = cameraDisplayFilter.getDisplayDeviceRectF().width();
            } else {
                tempWidth = videoDisplayFilter.getDisplayDeviceRectF().width();
            }

            // Clamps the window centre so half its width stays within 0..videoWidth. Example:
            // videoWidth 1920, width 400; x 2060 becomes 1720 and x 60 becomes 200.
            if (resultX + tempWidth / 2 > videoWidth) {
                resultX = videoWidth - tempWidth / 2;
            } else if (resultX < tempWidth / 2) {
                resultX = tempWidth / 2;
            }
            if (!isRecorder) {
                setCurrentPoint(resultX, y);
            }
        }

        @Override
        public void onInitScale() {

        }

        @Override
        public void onSetTranslate(Point translate, boolean useFast) {
            resultPoint.y = translate.y;
            resultPoint.x = translate.x;

            if (surfaceWidth > videoWidth) {
                //横向撑满
                resultPoint.x = translate.x - (surfaceWidth - videoWidth) / 2;
            }
            if (!isRecorder) {
                setTranslate(1, resultPoint, useFast);
            }
        }

        @Override
        public void onSetScale(double value) {

        }

        @Override
        public void onSetScaleValue(float flx, float fly) {

        }

        @Override
        public void onResetCameraRotation(DisplayRotation displayRotation) {
            Log.d(TAG, "onResetCameraRotation: " + displayRotation.toString());
            setCameraRotation(displayRotation);
        }

        @Override
        public void onSwapDisplay() {
            if (!isRecorder) {
                swapDisplay();
            }
        }

        @Override
        public void onFormatFullScreen(boolean fullDevice, int width, int height) {
        }

        @Override
        public void onVideoSizeChange(boolean fullDevice, int width, int height) {
            videoSizeChange(fullDevice, width, height);
        }

        @Override
        public void onChangeRotation(boolean isFrontCamera, int type, int displayRotation, boolean xRotation, boolean yRotation) {
            Log.d(TAG, "onChangeRotation: displayType = " + type + " , rotation = " + displayRotation + " , flipH = " + xRotation + " , flipV = "
                    + yRotation);
            changeDisplayRotation(isFrontCamera, type, displayRotation, xRotation, yRotation);
        }

        @Override
        public void onChangeDegress(int degress) {
            changeDegress(degress);
        }

        @Override
        public void onChangeDegress(int degress, int vpDegress, boolean needNumber) {
            // The video filter gets getFoucesRotate and the camera filter gets
            // getCameraFoucesRotate, computed from the same inputs.
            changeDegress(getFoucesRotate(degress, vpDegress, needNumber));
            changeCameraDegress(getCameraFoucesRotate(degress, vpDegress, needNumber));
        }

        @Override
        public void onChangeDegress(int where, int degress, int vpDegress, boolean needNumber) {
            // Only where is forwarded, as a degree value, to the video filter's changeDegress.
            changeDegress(where);
        }

        @Override
        public void onMirror(boolean wait) {
            mirror(wait);
        }
    };

    private OnCodeMediaMuxListener onCodeMediaMuxListener = new OnCodeMediaMuxListener() {
        @Override
        public void onMediaMuxStart() {
            Log.d(TAG, "onMediaMuxStart: ");
        }

        @Override
        public void onMediaMuxError() {
            Log.d(TAG, "onMediaMuxError: ");
        }

        @Override
        public void onMediaMuxCompleted() {

        }
    };

    public OnCodeRunnableListener getOnCodeRunnableListener() {
        return onCodeRunnableListener;
    }

    /**
     * getMediaData is assigned before any check, so it is replaced even when the method returns
     * early because a thread is already running; local_prepareEncoder reads it on the new thread.
     */
    public void prepareRecord(MediaInfo mediaInfo, boolean useMultiplex, GetMediaData mediaData) {
        this.getMediaData = mediaData;

        synchronized (mReadyFence) {
            // A thread that is already stopping is waited for, so the new prepare is not lost.
            while (mRunning && mQuitting) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
            if (mRunning) {
                Log.w(TAG, "Record thread already running");
                return;
            }
            // mRunning is set before the thread starts so a second concurrent call sees it and
            // returns.
            mRunning = true;
            mQuitting = false;
            isStartMediaMux = useMultiplex;
            Log.d(TAG, "prepareRecord: start");
            new Thread(this, "CodeRunnableLiveVideo").start();
            // Waits for run() to create codeHandler; without this the message below could be sent
            // to a null handler.
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }

            // Sent while still holding mReadyFence, so the prepare message is the first one the
            // new looper receives from this method.
            codeHandler.sendMessage(codeHandler.obtainMessage(MSG_CODE_PREPARE_RECODE, mediaInfo));
        }
    }

    /**
     * Does nothing when no encoder thread has published its handler.
     */
    public void startRecord() {
        if (codeHandler != null) {
            codeHandler.sendMessage(codeHandler.obtainMessage(MSG_CODE_START_RECODE));
        }
    }

    //停止录制
    public void stopRecord(boolean endRecord) {
        if (codeHandler == null) {
            return;
        }
        // Cleared on the caller's thread so onCameraDrawFrame stops posting frames at once, before
        // the encoder thread handles the stop.
        isRecoding = false;
        requestStart = false;
        synchronized (mReadyFence) {
            if (mRunning) {
                // Marks the thread as quitting so a prepareRecord arriving now waits for it to
                // exit instead of returning as already running.
                mQuitting = true;
            }
        }
        // Drops queued frame and start messages so the stop message is handled next.
        codeHandler.removeCallbacksAndMessages(null);
        codeHandler.sendMessage(codeHandler.obtainMessage(MSG_CODE_STOP_RECODE, endRecord));
        // The encoders keep the reference they were given at construction; only this object's own
        // reference is dropped.
        getMediaData = null;
    }

    /**
     * Message arguments are ints, so the 64-bit timestamp is sent as high and low 32-bit halves.
     * Example: 0x100000005 becomes arg1 1 and arg2 5.
     */
    private void drawFrame(long tics) {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        // A zero timestamp is dropped with a warning and never reaches the encoder.
        if (tics == 0) {
            Log.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }

        codeHandler.sendMessage(codeHandler.obtainMessage(MSG_CODE_FRAME_AVAILABLE, (int) (tics >> 32), (int) tics));
    }

    /**
     * Expects at least two texture ids; index 0 feeds the camera filter and index 1 the video
     * filter.
     */
    private void initFilter(int[] textureIds) {
        if (textureIds != null && cameraDisplayFilter != null && videoDisplayFilter != null) {
            cameraDisplayFilter.setTextureId(textureIds[0]);
            videoDisplayFilter.setTextureId(textureIds[1]);
        } else {
            Log.e(TAG, "initFilter: " + cameraDisplayFilter + " , " + videoDisplayFilter);
        }
    }

    private void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;

        videoHeight = surfaceHeight;
        // Integer math: height 1080 gives 1080*16/9 = 1920. Both filters render into this 16:9
        // size, not the full surface width.
        videoWidth = surfaceHeight * 16 / 9;

        cameraDisplayFilter.onOutputSizeChanged(surfaceHeight * 16 / 9, surfaceHeight);
        videoDisplayFilter.onOutputSizeChanged(surfaceHeight * 16 / 9, surfaceHeight);
    }

    private void setCameraRotation(DisplayRotation displayRotation) {
        Log.d(TAG, "setCameraRotation: " + cameraDisplayFilter.getDisplayType() + " , " + videoDisplayFilter.getDisplayType() + " , " + displayRotation.getDisplayType());
        // The rotation goes to whichever filter has the matching display type; both round buffers
        // are then rebuilt, the video one always without flips.
        if (cameraDisplayFilter.getDisplayType() == displayRotation.getDisplayType()) {
            Log.d(TAG, "setCameraRotation00: " + displayRotation.toString());
            cameraDisplayFilter.changedRotation(displayRotation.getDegress(), displayRotation.isFlipH(), displayRotation.isFlipV());
        } else {
            Log.d(TAG, "setCameraRotation11: " + displayRotation.toString());
            videoDisplayFilter.changedRotation(displayRotation.getDegress(), displayRotation.isFlipH(), displayRotation.isFlipV());
        }

        cameraDisplayFilter.initRoundBuffer(displayRotation.isFront(), displayRotation.getDegress(), displayRotation.isFlipH(), displayRotation.isFlipV());
        videoDisplayFilter.initRoundBuffer(displayRotation.isFront(), displayRotation.getDegress(), false, false);
    }

    private void changeDisplayRotation(boolean isFrontCamera, int displayType, int displayRotation, boolean xRotation, boolean yRotation) {
        if (cameraDisplayFilter.getDisplayType() == displayType) {
            cameraDisplayFilter.changedRotation(displayRotation, xRotation, yRotation);
        } else {
            videoDisplayFilter.changedRotation(displayRotation, xRotation, yRotation);
        }

        cameraDisplayFilter.initRoundBuffer(isFrontCamera, displayRotation, xRotation, yRotation);
        videoDisplayFilter.initRoundBuffer(isFrontCamera, displayRotation, false, false);
    }

    private void cameraChangeStatus(boolean hasOpen, int width, int height) {
        hasOpenCamera = hasOpen;

        // In recorder mode, an opened camera resets the camera filter's scale to 1 by 1.
        if (hasOpen && isRecorder) {
            cameraDisplayFilter.setScaleValue(1, 1);
        }
    }

    private void initDownOffset(int type, Point point) {
        // The filter whose display location equals type receives the offset; otherwise the other
        // filter does.
        if (cameraDisplayFilter.getDisplayLocation() == type) {
            cameraDisplayFilter.initDownOffset(point);
        } else {
            videoDisplayFilter.initDownOffset(point);
        }
    }

    private void setCurrentPoint(float x, float y) {
        if (cameraDisplayFilter.getDisplayLocation() == 1) {
            cameraDisplayFilter.setCenterFromDevice(x, y);
        } else {
            videoDisplayFilter.setCenterFromDevice(x, y);
        }
    }

    private void setTranslate(int type, Point point, boolean useFast) {
        if (cameraDisplayFilter.getDisplayLocation() == type) {
            cameraDisplayFilter.setTranslateValue(point, useFast, false);
        } else {
            videoDisplayFilter.setTranslateValue(point, useFast, false);
        }
    }

    private void swapDisplay() {
        // Swapping needs camera content, so nothing happens until the camera has been reported
        // open.
        if (!hasOpenCamera) {
            //未检测到摄像头
            return;
        }
        // Both branches exchange the two filters' CustomFilterInfo objects; the order of the reads
        // does not change the result.
        if (cameraDisplayFilter.getDisplayLocation() == 0) {
            CustomFilterInfo cameraFilterInfo = cameraDisplayFilter.getCustomFilterInfo();
            CustomFilterInfo videoFilterInfo = videoDisplayFilter.getCustomFilterInfo();
            cameraDisplayFilter.setCustomFilterInfo(videoFilterInfo);
            videoDisplayFilter.setCustomFilterInfo(cameraFilterInfo);
        } else {
            CustomFilterInfo videoFilterInfo = videoDisplayFilter.getCustomFilterInfo();
            CustomFilterInfo cameraFilterInfo = cameraDisplayFilter.getCustomFilterInfo();
            cameraDisplayFilter.setCustomFilterInfo(videoFilterInfo);
            videoDisplayFilter.setCustomFilterInfo(cameraFilterInfo);
        }
    }

    private void formatFullScreen(boolean fullDevice, int width, int height) {
        if (cameraDisplayFilter == null || videoDisplayFilter == null) {
            Log.e(TAG, "formatFullScreen: cameraDisplayFilter = " + cameraDisplayFilter + " , videoDisplayFilter = " + videoDisplayFilter);
        } else {
            cameraDisplayFilter.setFullDevice(fullDevice);
            videoDisplayFilter.setFullDevice(fullDevice);
            // Full-device mode is set on both filters, but only the filter at location 1 rebuilds
            // its canvas here.
            if (cameraDisplayFilter.getDisplayLocation() == 1) {
                cameraDisplayFilter.initCanvas(width, height);
            } else {
                videoDisplayFilter.initCanvas(width, height);
            }
        }
    }

    public void videoSizeChange(boolean fullDevice, int width, int height) {
        if (videoDisplayFilter == null || cameraDisplayFilter == null) {
            Log.e(TAG, "setVideoSize: videoDisplayFilter = " + videoDisplayFilter + " , cameraDisplayFilter = " + cameraDisplayFilter);
        } else {
            float floatWidth = width;
            float floatHeight = height;
            cameraDisplayFilter.setBackWardSize(floatWidth, floatHeight);
            videoDisplayFilter.setBackWardSize(floatWidth, floatHeight);
            // The filter not at location 1 gets initDisplay and initCanvas first; formatFullScreen
            // then rebuilds the location-1 canvas, and that canvas is built once more afterwards,
            // after setFullDevice has been applied.
            if (cameraDisplayFilter.getDisplayLocation() == 1) {
                videoDisplayFilter.initDisplay(floatWidth, floatHeight);
                videoDisplayFilter.initCanvas(floatWidth, floatHeight);
                formatFullScreen(fullDevice, width, height);
                cameraDisplayFilter.initCanvas(floatWidth, floatHeight);
            } else {
                cameraDisplayFilter.initDisplay(floatWidth, floatHeight);
                cameraDisplayFilter.initCanvas(floatWidth, floatHeight);
                formatFullScreen(fullDevice, width, height);
                videoDisplayFilter.initCanvas(floatWidth, floatHeight);
            }
        }
    }

    /**
     * Mirroring is applied only to the video filter.
     */
    private void mirror(boolean isMirror) {
        videoDisplayFilter.setDrawMirror(isMirror);
    }

    public void changeDegress(int degress) {
        videoDisplayFilter.changeDegress(degress);
    }

    private void changeCameraDegress(int degress) {
        cameraDisplayFilter.changeDegress(degress);
    }

    private void setScaleValue(float flx, float fly) {
        cameraDisplayFilter.setScaleValue(flx, fly);
        videoDisplayFilter.setScaleValue(flx, fly);
    }

    /**
     * Filters are destroyed but their fields stay set; holding mDrawFence makes this wait for any
     * draw running on the encoder thread.
     */
    private void releaseDisplayFilter() {
        synchronized (mDrawFence) {
            if (cameraDisplayFilter != null) {
                cameraDisplayFilter.destroy();
            }
            if (videoDisplayFilter != null) {
                videoDisplayFilter.destroy();
            }
        }
    }

    /**
     * Runs on the encoder thread. The video encoder is prepared first because the window surface
     * is built on its input surface; makeCurrent binds the EGL context so later GL calls on this
     * thread draw into that surface.
     */
    private void local_prepareEncoder(MediaInfo mediaInfo) throws Exception {
        codeVideo = new CodeVideo(null, getMediaData);
        codeVideo.prepare(mediaInfo, null);

        codeAudio = new CodeAudio(null, getMediaData, 2);
        codeAudio.prepare(1, 48000, false, 1, null);
        codeAudio.startRecord();

        mEglCore = new EglCore(mediaInfo.mEglContext, 1);
        windowSurface = new WindowSurface(mEglCore, codeVideo.getInputSurface(), true);
        windowSurface.makeCurrent();

        // Four bytes per float in native byte order, as GL expects for client vertex data.
        mGLCubeBuffer = ByteBuffer.allocateDirect(OpenGLUtils.CUBE.length * 4).order(ByteOrder
                .nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(OpenGLUtils.CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil
                .TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);

        // Honours a start request handled before preparation finished.
        if (requestStart) {
            isRecoding = true;
        }

        isPrepare = true;
    }

    /**
     * Any exception leaves isError true, which makes local_drawFrame return right after clearing,
     * and is reported to getMediaData when it is still set.
     */
    private void local_prepareRecord(MediaInfo mediaInfo) {
        this.isError = false;
        try {
            local_prepareEncoder(mediaInfo);
        } catch (Exception e) {
            e.printStackTrace();
            this.isError = true;
            if (getMediaData != null) {
                getMediaData.startSurfaceCodeError();
            }
        }
    }

    /**
     * Starts immediately when prepared; otherwise requestStart lets local_prepareEncoder start it
     * later.
     */
    private void local_startRecord() {
        if (isPrepare) {
            isRecoding = true;
        }
        requestStart = true;
    }

    //停止录制
    private void local_stopRecord(boolean endRecord) {
        try {
            // Clears again on the encoder thread, removing any frame message posted after
            // stopRecord.
            codeHandler.removeCallbacksAndMessages(null);
            // Frames pass false to codeVideoFrame; the stop path passes true. Exceptions are
            // caught so local_release still runs.
            codeVideo.codeVideoFrame(true);
            if (codeAudio != null) {
                codeAudio.stopRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        local_release();
        // The quit message is delayed 500 ms and carries endRecord in arg1 and isError in obj; the
        // quit handler reads neither.
        codeHandler.sendMessageDelayed(codeHandler.obtainMessage(MSG_CODE_QUIT, endRecord ? 1 : 0, 0, isError), 500);
        isError = false;
    }

    private void local_drawFrame(long tics) throws Exception {
        //gl 画面制作
        try {
            System.nanoTime();
            // The clear happens before the error check, so a failed prepare still yields a cleared
            // frame.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            if (isError || mGLCubeBuffer == null || mGLTextureBuffer == null) {
                return;
            }

            // Draw order follows the camera filter's location: at 0 the camera is drawn first and
            // the video after it; otherwise the video first and the camera after it.
            if (cameraDisplayFilter.getDisplayLocation() == 0) {
                if (!cameraDisplayFilter.isErrorFromSize() && hasOpenCamera) {
                    if (!isRecorder) {
                        cameraDisplayFilter.draw(false);
                    } else {
                        cameraDisplayFilter.drawEncoder(false);
                    }
                }

                if (!isRecorder) {
                    if (!videoDisplayFilter.isErrorFromSize()) {
                        videoDisplayFilter.draw(false);
                    }
                }
            } else {
                if (!isRecorder) {
                    if (!videoDisplayFilter.isErrorFromSize()) {
                        videoDisplayFilter.draw(false);
                    }
                }

                if (!cameraDisplayFilter.isErrorFromSize() && hasOpenCamera) {
                    if (!isRecorder) {
                        cameraDisplayFilter.draw(false);
                    } else {
                        cameraDisplayFilter.drawEncoder(false);
                    }
                }
            }

            // The encoder is fed before swapBuffers submits the frame to its input surface.
            codeVideo.codeVideoFrame(false);
            windowSurface.swapBuffers();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void local_release() {
        // The window surface is released before the EGL core it was created from.
        if (windowSurface != null) {
            windowSurface.releaseEglSurface();
            windowSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
        if (mGLCubeBuffer != null) {
            mGLCubeBuffer.clear();
            // Nulling the buffers makes any later frame message return at the null check in
            // local_drawFrame.
            mGLCubeBuffer = null;
        }
        if (mGLTextureBuffer != null) {
            mGLTextureBuffer.clear();
            mGLTextureBuffer = null;
        }
    }

    /**
     * Maps rotate through a table chosen by whether LENDIR is 1 and by isRight. Example: 90 gives
     * 270 when both hold, else 90; 180 gives 0 when both hold, else 180; values other than 0, 90,
     * 180 and 270 give 0.
     */
    private int getFoucesRotate(int rotate, int previewDegress, boolean isRight) {
        int lenDir = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR;
        boolean needRotate = lenDir == 1;
        int result = 0;

        switch (rotate) {
            case 0:
                if (!"5".equals(MotioncameraAccount.getInstance().userInfo.getFollowingModel()) && needRotate && isRight) {
                    result = 180;
                }
                break;
            case 90:
                if (needRotate && isRight) {
                    result = 270;
                } else {
                    result = 90;
                }
                break;
            case 180:
                if (!needRotate || !isRight) {
                    result = 180;
                }
                break;
            case 270:
                // For following model "5", 270 maps to 270 only when LENDIR is 1, else 0.
                if ("5".equals(MotioncameraAccount.getInstance().userInfo.getFollowingModel())) {
                    if (needRotate) {
                        result = 270;
                    }
                } else {
                    if (needRotate && isRight) {
                        result = 90;
                    } else {
                        result = 270;
                    }
                }
                break;
        }

        return result;
    }

    /**
     * Same table as getFoucesRotate except 180 maps to 0 when both conditions hold, and 270 with
     * following model "5" maps to 0 when LENDIR is not 1.
     */
    private int getCameraFoucesRotate(int rotate, int previewDegress, boolean isRight) {
        int lenDir = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR;
        boolean needRotate = lenDir == 1;
        int result = 0;

        switch (rotate) {
            case 0:
                if (!"5".equals(MotioncameraAccount.getInstance().userInfo.getFollowingModel()) && needRotate && isRight) {
                    result = 180;
                }
                break;
            case 90:
                if (needRotate && isRight) {
                    result = 270;
                } else {
                    result = 90;
                }
                break;
            case 180:
                if (needRotate && isRight) {
                    result = 0;
                } else {
                    result = 180;
                }
                break;
            case 270:
                if ("5".equals(MotioncameraAccount.getInstance().userInfo.getFollowingModel())) {
                    if (needRotate) {
                        result = 270;
                    } else {
                        result = 0;
                    }
                } else {
                    if (needRotate && isRight) {
                        result = 90;
                    } else {
                        result = 270;
                    }
                }
                break;
        }

        // Any previewDegress of 0, 90, 180 or 270 replaces the table result with previewDegress +
        // 90 mod 360, e.g. 270 gives 0; only other values keep the switch result.
        if (previewDegress == 270) {
            result = 0;
        } else if (previewDegress == 90) {
            result = 180;
        } else if (previewDegress == 0) {
            result = 90;
        } else if (previewDegress == 180) {
            result = 270;
        }

        return result;
    }

    /**
     * Holds the encoder through a WeakReference so queued messages do not keep it reachable.
     */
    public static class CodeHandler extends Handler {
        private WeakReference<CodeRunnableLiveVideo> codeRunnableVideo;

        public CodeHandler(CodeRunnableLiveVideo encoder) {
            codeRunnableVideo = new WeakReference<CodeRunnableLiveVideo>(encoder);
        }

        @Override  // runs on encoder thread
        public void handleMessage(Message inputMessage) {
            CodeRunnableLiveVideo encoder = codeRunnableVideo.get();
            int what = inputMessage.what;
            Object obj = inputMessage.obj;

            switch (what) {
                case MSG_CODE_PREPARE_RECODE:
                    encoder.local_prepareRecord((MediaInfo) obj);
                    break;
                case MSG_CODE_STOP_RECODE:
                    try {
                        boolean endRecord = (Boolean) obj;
                        Log.d(TAG, "MSG_CODE_STOP_RECODE");
                        encoder.local_stopRecord(endRecord);
                    } catch (Exception e) {
                        Log.e(TAG, "handle stop recording exception:" + e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                case MSG_CODE_START_RECODE:
                    encoder.local_startRecord();
                    break;
                case MSG_CODE_FRAME_AVAILABLE:
                    // The low half is masked to avoid sign extension; arg1 1 and arg2 5 rebuild
                    // 0x100000005.
                    long timestamp = (((long) inputMessage.arg1) << 32) | (((long) inputMessage.arg2) & 0xffffffffL);
                    try {
                        // Drawing holds mDrawFence so releaseDisplayFilter cannot destroy the
                        // filters during the draw.
                        synchronized (encoder.mDrawFence) {
                            encoder.local_drawFrame(timestamp);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "on frame availbale" + e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                case MSG_CODE_QUIT:
                    try {
                        Looper looper = Looper.myLooper();
                        if (looper != null) {
                            // Quitting ends Looper.loop() in run(), which then resets the flags
                            // and wakes waiters.
                            looper.quit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
