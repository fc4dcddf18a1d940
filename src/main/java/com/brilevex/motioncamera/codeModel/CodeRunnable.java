/*
 * Encodes the composited camera and video layers into a video file on its own looper thread, and
 * forwards display and gesture changes to a PreviewThread and an object tracker. prepareRecord
 * starts the thread and posts a prepare message. The listener's onCameraDrawFrame posts each
 * camera timestamp to the handler while recording, then advances the preview state machine.
 * stopRecord posts a stop that finishes the encoders, releases EGL and quits the looper 200 ms
 * later; when the muxer reports completion, the file is renamed under external storage. Tracking
 * runs on a separate TrackThread that consumes bitmaps the preview thread places in a shared
 * Vector.
 */
package com.brilevex.motioncamera.codeModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brilevex.common.codeModel.CodeAudio;
import com.brilevex.common.codeModel.CodeBase;
import com.brilevex.common.codeModel.CodeMediaMux;
import com.brilevex.common.codeModel.CodeVideo;
import com.brilevex.common.codeModel.TrackObject;
import com.brilevex.common.codeModel.encoder.DisplayRotation;
import com.brilevex.common.codeModel.encoder.EglCore;
import com.brilevex.common.codeModel.encoder.WindowSurface;
import com.brilevex.common.codeModel.preview.PreviewThread;
import com.brilevex.common.filter.CustomFilter;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.CustomFilterInfo;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.NDKTrackerUtils;
import com.brilevex.common.utils.OpenGLUtils;
import com.brilevex.common.utils.TextureRotationUtil;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.MediaFileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Vector;

/**
 * Description:用来编码的线程
 **/
public class CodeRunnable extends CodeBase implements Runnable {
    private static final String TAG = "CodeRunnable";

    /**
     * Handler message codes. A frame message carries its timestamp in arg1/arg2, a stop carries
     * the delete flag in obj, and the stop handler posts the quit message itself.
     */
    private static final int MSG_CODE_PREPARE_RECODE = 0x01;
    private static final int MSG_CODE_STOP_RECODE = 0x02;
    private static final int MSG_CODE_FRAME_AVAILABLE = 0x03;
    private static final int MSG_CODE_START_RECODE = 0x04;
    private static final int MSG_CODE_QUIT = 0x08;

    /**
     * status moves DEFAULT to INIT in startPreviewThread, INIT to START once startPreview returns
     * 0, START to STOP in stopPreviewThread, and STOP back to DEFAULT after stopPreview in
     * onPreviewDraw.
     */
    private static final int PREVIEW_THREAD_STATUS_DEFAULT = 0;//线程停止
    private static final int PREVIEW_THREAD_STATUS_INIT = 1;//线程初始化
    private static final int PREVIEW_THREAD_STATUS_START = 2;//线程运行中
    private static final int PREVIEW_THREAD_STATUS_STOP = 3;//线程停止

    private CodeRunnable.CodeHandler codeHandler;
    private WindowSurface windowSurface;

    private CodeVideo codeVideo;
    private CodeAudio codeAudio;
    private CodeMediaMux codeMediaMux;

    /**
     * Set on the encoder thread when recording begins and cleared at once by stopRecord on the
     * caller's thread; onCameraDrawFrame reads it to decide whether to post frames.
     */
    private boolean isRecoding;
    private boolean hasOpenCamera;

    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;
    private int surfaceWidth, surfaceHeight,videoWidth,videoHeight;
    /**
     * Guards mReady, mRunning and mQuitting, and is the monitor prepareRecord waits on until run()
     * publishes codeHandler.
     */
    private final Object mReadyFence = new Object();
    private EglCore mEglCore;

    /**
     * mRunning holds from prepareRecord until the looper exits, mReady only while codeHandler
     * exists, and mQuitting from stopRecord until the looper exits.
     */
    private boolean mReady;
    private boolean mRunning;
    private boolean mQuitting;//编码线程已请求退出
    /**
     * Held around each encoder-thread draw and around filter destruction, so a filter is not
     * destroyed while it is drawing.
     */
    private final Object mDrawFence = new Object();
    private boolean isStopRecode;
    /**
     * requestStart and isPrepare let prepare and start arrive in either order: whichever step
     * finds the other already done begins recording.
     */
    private boolean requestStart;
    private boolean isError;
    private boolean isPrepare;
    private boolean isStartMediaMux;
    private String currentPath;
    private int currentDegress;
    private int[] textureIds;
    private int mTextureId;
    private String stopPath;
    private String stopSize;

    /**
     * The two layers drawn into each encoded frame. Handlers choose between them at run time
     * through getDisplayLocation() or getDisplayType(), not by which field holds which filter.
     */
    private CustomFilter cameraDisplayFilter;
    private CustomFilter videoDisplayFilter;
    private PreviewThread previewThread;
    private MediaInfo mediaInfo;

    /**
     * When isRecorder is true, only the camera layer is encoded, through drawEncoder, and gesture
     * changes reach only the preview thread.
     */
    public CodeRunnable(Context context,boolean isRecorder) {
        mContext = context;
        cameraDisplayFilter = new CustomFilter(1,TAG);
        videoDisplayFilter = new CustomFilter(0,TAG);
        previewThread = new PreviewThread();
        trackBitmapVector = new Vector();
        this.isRecorder = isRecorder;
    }

    public boolean isRecoding() {
        return isRecoding;
    }

    public boolean isStopRecode() {
        return isStopRecode;
    }

    public boolean isHasOpenCamera(){
        return hasOpenCamera;
    }
    /**
     * Callbacks for the camera renderer. Most of them apply a change to this object's filters and
     * then apply the same change to previewThread. tempWidth, resultX and resultPoint are scratch
     * values reused across calls.
     */
    private CodeRunnable.OnCodeRunnableListener onCodeRunnableListener = new OnCodeRunnableListener() {
        float tempWidth;
        float resultX;
        android.graphics.Point resultPoint = new Point();
        @Override
        public void onRenderSurfaceCreated(int[] textureIds) {
            initFilter(textureIds);
            previewThread.initFilter(textureIds);
        }

        @Override
        public void onRenderSurfaceChange(int width, int height, float screenRatio) {
            setSurfaceSize(width, height);
            previewThread.setSurfaceSize(width,height);
        }

        @Override
        public void onRenderSurfaceDestroy(boolean isUninitializedGL) {
            // Stopping with delete set and no path means the muxer completion finds an empty path
            // and skips the rename.
            stopRecord(true,null,null);
            if (isUninitializedGL){
                releaseDisplayFilter();
                previewThread.releaseDisplayFilter();
            }
        }

        @Override
        public void onCameraDrawFrame(EGLContext eglContext, long timestamp) {
            // An encoder frame is posted only while recording, but onPreviewDraw runs for every
            // camera frame.
            if (isRecoding)
                drawFrame(timestamp);
            onPreviewDraw(eglContext);
        }

        @Override
        public void onInitScale() {
        }

        @Override
        public void onInitDownOffset(Point point) {

            // Converts a touch point from surface coordinates to 16:9 video coordinates and clamps
            // it. For example, a 2400x1080 surface gives videoWidth 1920 and a left margin of
            // (2400-1920)/2 = 240, so x 2300 becomes 2060. With a layer 600 wide, the centre may
            // only lie in 300..1620, so x is clamped to 1620. y passes through unchanged.
            resultPoint.y = point.y;
            resultPoint.x = point.x;
            if (surfaceWidth > videoWidth){
                resultPoint.x = point.x - (surfaceWidth - videoWidth)/2;
            }
            // The clamping width comes from whichever filter reports location 1, the same filter
            // that initDownOffset and setTranslate move.
            if (cameraDisplayFilter.getDisplayLocation() == 1) {
                    tempWidth = cameraDisplayFilter.getDisplayDeviceRectF().width();
            }else {
                    tempWidth = videoDisplayFilter.getDisplayDeviceRectF().width();
            }
            if (resultPoint.x + tempWidth / 2f > videoWidth) {
                resultPoint.x = (int) (videoWidth - tempWidth / 2f);
            } else if (resultPoint.x < tempWidth / 2f) {
                resultPoint.x = (int) (tempWidth / 2f);
            }
            // In recorder mode the encoder filters are left alone and only the preview follows the
            // gesture.
            if (!isRecorder){
                initDownOffset(1, resultPoint);
            }
            previewThread.initDownOffset(1,  resultPoint);
        }

        @Override
        public void onSetCurrentPoint(float x, float y) {
            // Same margin removal and clamping as onInitDownOffset, but kept as a float; y is
            // passed through unchanged.
            resultX = x;
            if (surfaceWidth > videoWidth){
                resultX -= (surfaceWidth - videoWidth)/2;
            }
            if (cameraDisplayFilter.getDisplayLocation() == 1) {
                    tempWidth = cameraDisplayFilter.getDisplayDeviceRectF().width();
            }else {
                    tempWidth = videoDisplayFilter.getDisplayDeviceRectF().width();
            }

            if (resultX + tempWidth / 2f > videoWidth) {
                resultX = videoWidth - tempWidth / 2f;
            } else if (resultX < tempWidth / 2f) {
                resultX = tempWidth / 2f;
            }
            if (!isRecorder){
                setCurrentPoint(resultX, y);
            }
            previewThread.setCurrentPoint(resultX, y);

        }

        @Override
        public void onSetScale(double screenRatio) {
        }

        @Override
        public void onSetTranslate(Point point , boolean isUI) {
            // Same mapping as onInitDownOffset. The do-while(false) runs its body exactly once.
            resultPoint.y = point.y;
            resultPoint.x = point.x;
            if (surfaceWidth > videoWidth){
                resultPoint.x = point.x - (surfaceWidth - videoWidth)/2;
            }
            if (cameraDisplayFilter.getDisplayLocation()
                    == 1) {
                    tempWidth = cameraDisplayFilter.getDisplayDeviceRectF().width();
            }else {
                    tempWidth = videoDisplayFilter.getDisplayDeviceRectF().width();
            }
            if (resultPoint.x + tempWidth / 2f > videoWidth) {
                resultPoint.x = (int) (videoWidth - tempWidth / 2f);
            } else if (resultPoint.x < tempWidth / 2f) {
                resultPoint.x = (int) (tempWidth / 2f);
            }do {
                if (!isRecorder){
                    setTranslate(1, resultPoint , isUI);
                }
                previewThread.setTranslate(1, resultPoint , isUI);
            }while (false);
        }

        @Override
        public void onResetCameraRotation(DisplayRotation displayRotation) {
            Log.d(TAG, "onResetCameraRotation: " + displayRotation.toString());
            setCameraRotation( displayRotation);
            // Only the preview thread receives the front sensor orientation offset from the
            // account settings.
            previewThread.setCameraRotation(displayRotation, MotioncameraAccount.getInstance().userInfo.front_sensor_orientation_offset);
        }

        @Override
        public void onSwapDisplay() {
            if (!isRecorder){
                swapDisplay();
            }
            previewThread.swapDisplay();
        }

        @Override
        public void onVideoSizeChange(boolean screenRatio, int width, int height) {
            videoSizeChange(screenRatio, width, height);
            previewThread.videoSizeChange(screenRatio, width, height);
        }

        @Override
        public void onFormatFullScreen(boolean isContains, int surfaceWidth, int surfaceHeight) {
            previewThread.formatFullScreen(isContains,surfaceWidth,surfaceHeight);
        }

        @Override
        public void onChangeRotation(boolean isFront,int displayType, int degress, 
                                     boolean flipH, boolean flipV) {
            Log.d(TAG, "onChangeRotation: displayType = " + displayType + " , rotation = " + degress
                + " , flipH = " + flipH + " , flipV = " + flipV);
           changeDisplayRotation(isFront,displayType, degress, flipH, flipV);
            previewThread.changeDisplayRotation(isFront,displayType, degress, flipH, flipV);
        }

        @Override
        public void onMirror(boolean isMirror) {
            mirror(isMirror);
            previewThread.mirror(isMirror);
        }

        @Override
        public void onChangeDegress(int degress, int surfaceWidth, int surfaceHeight,boolean isFull) {
            changeDegress(degress);
            previewThread.changeDegress(degress,surfaceWidth,surfaceHeight,isFull);
        }

        @Override
        public void onChangeDegress(int degress, int surfaceWidth, boolean isFull) {

        }

        @Override
        public void onChangeDegress(int degress) {
            changeDegress(degress);
            // The full-screen flag comes from the stored setting, not from the caller.
            previewThread.changeDegress(degress,MotioncameraAccount.getInstance().userInfo
                    .parameterModel.settingParameterModel.openfullscreen);
        }

        @Override
        public void onSetScaleValue(float scaleX, float scaleY) {
            previewThread.setScaleValue(scaleX,scaleY);
        }

        @Override
        public void onCameraChangeStatus(boolean hasOpenCamera, int cameraId, int orientation) {
            cameraChangeStatus(hasOpenCamera, cameraId, orientation);
            previewThread.cameraChangeStatus(hasOpenCamera, cameraId, orientation);
        }


    };

    /**
     * Only completion does any work, renaming the finished file; start and error are just logged.
     */
    private CodeBase.OnCodeMediaMuxListener onCodeMediaMuxListener = new OnCodeMediaMuxListener() {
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
            Log.d(TAG, "onMediaMuxCompleted: ");
            // Uses the path and size saved by the last stopRecord; startRecord clears them, so a
            // later recording does not reuse them.
            renameVideoPath(stopPath,stopSize);
        }
    };

    /**
     * 初始化示例
     **/
    public void init(int[] textureIds, int surfaceWidth, int surfaceHeight) {
        initFilter(textureIds);
        setSurfaceSize(surfaceWidth, surfaceHeight);
        initCamera(1, 0.5f);
    }

    public OnCodeRunnableListener getOnCodeRunnableListener() {
        return onCodeRunnableListener;
    }

    /**
     * Reports whether the encoder thread is alive (mRunning), not whether frames are being
     * encoded, which isRecoding tracks.
     */
    public boolean isRecording() {
        synchronized (mReadyFence) {
            return mRunning;
        }
    }

    /**
     * 开启编码线程
     **/
    @Override
    public void run() {
        // Looper.prepare must come before constructing CodeHandler so the handler binds to this
        // thread's queue. The notify then releases prepareRecord, which is blocked until
        // codeHandler is set.
        Looper.prepare();
        synchronized (mReadyFence) {
            codeHandler = new CodeRunnable.CodeHandler(this);
            mReady = true;
            mReadyFence.notify();
        }
        // Blocks until MSG_CODE_QUIT quits the looper.
        Looper.loop();

        Log.w(TAG, "Encoder thread exiting");
        // Resetting all three flags and calling notifyAll lets a prepareRecord that is waiting on
        // mQuitting start a fresh thread.
        synchronized (mReadyFence) {
            mRunning = false;
            mReady = false;
            mQuitting = false;
            codeHandler = null;
            mReadyFence.notifyAll();
        }
    }


    /**
     * This setter and the three after it only forward to previewThread.
     */
    public void setOnPixelReaderListener(PreviewThread.OnPixelReaderListener onPixelReaderListener){
        if (previewThread != null){
            previewThread.setOnPixelReaderListener(onPixelReaderListener);
        }
    }
    public void setOnTimeLapseListener(PreviewThread.OnTimeLapseListener onTimeLapseListener){
        if (previewThread != null){
            previewThread.setOnTimeLapseListener(onTimeLapseListener);

        }
    }
    public void setFrameScale(float scale){
        if (previewThread != null){
            previewThread.setFrameScale(scale);
        }
    }
    public void setAddBlackFrame(boolean isAdd){
        if (previewThread != null){
            previewThread.setAddBlackFrame(isAdd);
        }
    }

    /**
     * mRunning is set before the thread starts, so a second call returns early and its mediaInfo
     * is dropped. The method then blocks until run() has created codeHandler, and only then posts
     * the prepare message, so the message cannot be lost. Interrupts are ignored and the wait
     * resumes.
     */
    public void prepareRecord(MediaInfo mediaInfo , boolean isStartMediaMux) {
        synchronized (mReadyFence) {
            // A thread that is already stopping is waited for, so the new prepare is not lost.
            while (mRunning && mQuitting) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                }
            }
            if (mRunning) {
                Log.w(TAG, "Record thread already running");
                return;
            }
            mRunning = true;
            this.isStartMediaMux = isStartMediaMux;
            Log.d(TAG, "prepareRecord: start");
            new Thread(this, "CodeRunnable").start();
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                }
            }
            codeHandler.sendMessage(codeHandler.obtainMessage(MSG_CODE_PREPARE_RECODE, mediaInfo));
        }
    }

    /**
     * The start message queues behind the prepare message, so it runs on the encoder thread after
     * preparation. With no thread it is skipped, but the saved stop path and size are still
     * cleared.
     */
    public void startRecord() {
        if (codeHandler != null) {
            codeHandler.sendMessage(codeHandler.obtainMessage(MSG_CODE_START_RECODE));
        }
        stopPath = null;
        stopSize = null;
    }

    /**
     * Runs on the caller's thread and uses codeVideo and codeMediaMux directly, so a prepare must
     * have completed first. Clearing isPrepare and requestStart means a later start message only
     * records the request until the next prepare.
     */
    public void setPause(boolean isPause) {
        if (isPause) {
            codeVideo.pause();
            if (codeAudio != null) codeAudio.pause();
        } else {
            codeVideo.resume();
            if (codeAudio != null) codeAudio.resume();
        }
        codeMediaMux.setPause(isPause);
        isPrepare = requestStart = false;
    }

    public void stopRecord(boolean delete,String path,String size) {
        if (codeHandler == null)
            return;
        // Clearing isRecoding here stops onCameraDrawFrame from posting frames before the encoder
        // thread handles the stop. mQuitting makes a following prepareRecord wait for the old
        // thread to exit.
        isRecoding = false;
        isStopRecode = true;
        requestStart = false;
        stopPath = path;
        stopSize = size;
        synchronized (mReadyFence) {
            if (mRunning) {
                mQuitting = true;
            }
        }
        // Pending frame and start messages are dropped, so the stop is the next message handled.
        codeHandler.removeCallbacksAndMessages(null);
        codeHandler.sendMessage(codeHandler.obtainMessage(MSG_CODE_STOP_RECODE, delete));
    }

    private void drawFrame(long timestamp) {
        synchronized (mReadyFence) {
            // Frames that arrive before the thread's handler exists are dropped, and so is a frame
            // with a zero timestamp.
            if (!mReady)
                return;
        }
        if (timestamp == 0) {
            Log.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }
        // 时间戳拆成高低 32 位放入 arg1/arg2
        codeHandler.sendMessage(codeHandler.obtainMessage(MSG_CODE_FRAME_AVAILABLE, (int) (timestamp >> 32), (int) timestamp));
    }


    /**
     * textureIds[0] feeds the camera filter and textureIds[1] the video filter, so the array needs
     * at least two entries. A null array or null filter keeps the previous textures.
     */
    private void initFilter(int[] textureIds) {
        if (textureIds == null || cameraDisplayFilter== null || videoDisplayFilter == null) {
            Log.e(TAG, "initFilter: "+cameraDisplayFilter +" , " + videoDisplayFilter);
            return;
        }
        this.textureIds = textureIds;
        cameraDisplayFilter.setTextureId(textureIds[0],false);
        videoDisplayFilter.setTextureId(textureIds[1],false);
    }

    /**
     * The video size is forced to 16:9 of the surface height in integer math: height 1080 gives
     * 1920, and height 720 gives 1280. Both filters render at that size, while surfaceWidth keeps
     * the real width for the margin calculation in the listener.
     */
    private void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        this.videoHeight = height;
        this.videoWidth = height *16/9;
        cameraDisplayFilter.onOutputSizeChanged(surfaceHeight*16/9,surfaceHeight);
        videoDisplayFilter.onOutputSizeChanged(surfaceHeight*16/9,surfaceHeight);
    }

    /**
     * The rotation and flips go to whichever filter has the same display type. Both filters then
     * rebuild their round buffers with the rotation, the video filter always without flips.
     */
    private void setCameraRotation(DisplayRotation displayRotation) {
        Log.d(TAG, "setCameraRotation: " + cameraDisplayFilter.getDisplayType() + " , " + videoDisplayFilter.getDisplayType()
            + " , " + displayRotation.getDisplayType());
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

    private void setDefaultScale(int displayType, float screenRatio, float widthRatio, float heightRatio) {
        if (cameraDisplayFilter.getDisplayType() == displayType) {
            cameraDisplayFilter.setDefaultScale(screenRatio, widthRatio, heightRatio,MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen);

        } else {
            videoDisplayFilter.setDefaultScale(screenRatio, widthRatio, heightRatio,MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen);
        }
    }

    /**
     * Same steps as setCameraRotation but with separate arguments; it also records the degrees in
     * currentDegress.
     */
    private void changeDisplayRotation(boolean isFront, int displayType, int degress, boolean flipH, boolean flipV) {
        currentDegress = degress;
        if (cameraDisplayFilter.getDisplayType() == displayType) {
            cameraDisplayFilter.changedRotation(degress, flipH, flipV);
        } else {
            videoDisplayFilter.changedRotation(degress, flipH, flipV);
        }
        cameraDisplayFilter.initRoundBuffer(isFront,degress, flipH, flipV);
        videoDisplayFilter.initRoundBuffer(isFront,degress, false, false);
    }

    private void cameraChangeStatus(boolean hasOpenCamera, int CameraId, int orientation) {
        this.hasOpenCamera =hasOpenCamera;
        // In recorder mode, opening the camera resets the camera layer's scale to 1 on both axes.
        if (hasOpenCamera && isRecorder){
            cameraDisplayFilter.setScaleValue(1,1);
        }
    }

    private void initDownOffset(int cameraLocation, android.graphics.Point downOffset) {
        if (cameraDisplayFilter.getDisplayLocation() == cameraLocation) {
            cameraDisplayFilter.initDownOffset(downOffset);
        } else {
            videoDisplayFilter.initDownOffset(downOffset);
        }
    }

    private void initCamera(int cameraLocation, float screenRatio) {
    }

    private void initScale(int cameraLocation) {
    }

    private void setScale(int cameriaLocation, double screenRatio) {
    }

    /**
     * The centre goes to the filter at location 1, the same filter used for clamping in
     * onSetCurrentPoint.
     */
    private void setCurrentPoint(float currentX, float currentY) {
        if (cameraDisplayFilter.getDisplayLocation() == 1) {
            cameraDisplayFilter.setCenterFromDevice(currentX, currentY);
        } else {
            videoDisplayFilter.setCenterFromDevice(currentX, currentY);
        }
    }

    private void setTranslate(int cameriaLocation, Point reslutPoint , boolean isUI) {
        if (cameraDisplayFilter.getDisplayLocation() == cameriaLocation) {
            cameraDisplayFilter.setTranslateValue(reslutPoint,isUI,false);
        } else {
            videoDisplayFilter.setTranslateValue(reslutPoint,isUI,false);
        }
    }


    /**
     * Does nothing until a camera is open. In both branches each filter is handed the other's
     * CustomFilterInfo.
     */
    private void swapDisplay() {
        if (!hasOpenCamera){
            return;
        }
        // 交换两个滤镜的 customFilterInfo
        if (cameraDisplayFilter.getDisplayLocation() == 0) {
            CustomFilterInfo fliterinfo = cameraDisplayFilter.getCustomFilterInfo();
            CustomFilterInfo videoInfo = videoDisplayFilter.getCustomFilterInfo();
            cameraDisplayFilter.setCustomFilterInfo(videoInfo);
            videoDisplayFilter.setCustomFilterInfo(fliterinfo);

        } else {
            CustomFilterInfo videoInfo = videoDisplayFilter.getCustomFilterInfo();
            CustomFilterInfo fliterinfo = cameraDisplayFilter.getCustomFilterInfo();
            cameraDisplayFilter.setCustomFilterInfo(videoInfo);
            videoDisplayFilter.setCustomFilterInfo(fliterinfo);
        }
    }

    private void formatFullScreen(boolean isContains, int width, int height) {
        if (cameraDisplayFilter == null || videoDisplayFilter == null){
            Log.e(TAG, "formatFullScreen: cameraDisplayFilter = " + cameraDisplayFilter +" , videoDisplayFilter = " + videoDisplayFilter);
            return;
        }
        // Both filters get the full-device flag, but only the filter at location 1 gets a new
        // canvas size.
        cameraDisplayFilter.setFullDevice(isContains);
        videoDisplayFilter.setFullDevice(isContains);
        if (cameraDisplayFilter.getDisplayLocation() == 1) {
            cameraDisplayFilter.initCanvas(width,height);
        }else {
            videoDisplayFilter.initCanvas(width,height);
        }
    }

    public void videoSizeChange(boolean isFull, int width, int height) {
        if (videoDisplayFilter == null || cameraDisplayFilter == null){
            Log.e(TAG, "setVideoSize: videoDisplayFilter = " + videoDisplayFilter
                +" , cameraDisplayFilter = " + cameraDisplayFilter);
            return;
        }
        // The filter not at location 1 gets its display and canvas set to the new size first.
        // formatFullScreen then sizes the canvas of the filter at location 1, and the final
        // initCanvas sets that canvas again with the float values.
        float floatWidth = width;
        float floatHeight = height;
        cameraDisplayFilter.setBackWardSize(floatWidth,floatHeight);
        videoDisplayFilter.setBackWardSize(floatWidth,floatHeight);
        if (cameraDisplayFilter.getDisplayLocation() == 1) {
            videoDisplayFilter.initDisplay(floatWidth,floatHeight);
            videoDisplayFilter.initCanvas(floatWidth,floatHeight);
            formatFullScreen(isFull,width,height);
            cameraDisplayFilter.initCanvas(floatWidth,floatHeight);
        } else {
            cameraDisplayFilter.initDisplay(floatWidth,floatHeight);
            cameraDisplayFilter.initCanvas(floatWidth,floatHeight);
            formatFullScreen(isFull,width,height);
            videoDisplayFilter.initCanvas(floatWidth,floatHeight);
        }

    }

    /**
     * Mirroring and degree changes apply only to the video layer.
     */
    private void mirror(boolean isMirror) {
            videoDisplayFilter.setDrawMirror(isMirror);
    }

    public void changeDegress(int degrees) {
            videoDisplayFilter.changeDegress(degrees);
    }

    private void setScaleValue(float scaleX, float scaleY) {
        cameraDisplayFilter.setScaleValue(scaleX,scaleY);
        videoDisplayFilter.setScaleValue(scaleX,scaleY);
    }

    private void releaseDisplayFilter() {
        // Taking mDrawFence waits for any draw in progress on the encoder thread to finish before
        // the filters are destroyed.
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
     * Runs on the encoder thread. The muxer is prepared first because the video and audio encoders
     * are wired to its listeners. The EglCore shares mediaInfo.mEglContext so the camera textures
     * can be drawn here. Making the encoder's input surface current on this thread is what lets
     * local_drawFrame issue GL calls. An exception skips the remaining steps and becomes isError
     * in local_prepareRecord.
     */
    private void local_prepareEncoder(MediaInfo mediaInfo) throws Exception {
        codeMediaMux = new CodeMediaMux(null);
        codeVideo = new CodeVideo(null);
        codeAudio = new CodeAudio(null , 0);
        codeMediaMux.prepare(mediaInfo.filePath, isStartMediaMux , this.onCodeMediaMuxListener);
        codeVideo.prepare(mediaInfo, codeMediaMux.getVideoListener());
        codeAudio.prepare(mediaInfo.audioSource, mediaInfo.audioSampleRate, false, 1f, codeMediaMux.getAudioListener());
        mEglCore = new EglCore(mediaInfo.mEglContext, 1);
        Log.d(TAG, "local_prepareEncoder: codeVideo.getInputSurface() = " + codeVideo.getInputSurface());
        windowSurface = new WindowSurface(mEglCore, codeVideo.getInputSurface(), true);
        windowSurface.makeCurrent();
        // Direct buffers in native order, 4 bytes per float, holding the fixed cube vertices and
        // the unrotated texture coordinates; local_drawFrame treats their absence as a released
        // encoder.
        mGLCubeBuffer = ByteBuffer.allocateDirect(OpenGLUtils.CUBE.length * 4).order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        mGLCubeBuffer.put(OpenGLUtils.CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);

        if (codeMediaMux != null){
            currentPath = codeMediaMux.getCurrentPath();
        }
        // A start that arrived before preparation (requestStart) begins recording now.
        if (requestStart) {
            isRecoding = true;
            isStopRecode = false;
            if (codeAudio != null) {
                codeAudio.startRecord();
            }
        }
        isPrepare = true;
    }

    private void local_prepareRecord(MediaInfo mediaInfo) {
        // Once isError is set, local_drawFrame returns right after the clear until the stop. The
        // flag is also passed on in the quit message.
        isError = false;
        try {
           local_prepareEncoder(mediaInfo);
        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
        }
    }

    private void local_startRecord() {
        // When already prepared, recording begins immediately; otherwise requestStart makes the
        // next prepare start it.
        if (isPrepare) {
            isRecoding = true;
            isStopRecode = false;
            if (codeAudio != null) {
                codeAudio.startRecord();
            }
        }
        requestStart = true;
    }

    /**
     * Here codeVideoFrame is called with true, while each drawn frame calls it with false; audio
     * stops after it. Failures in these steps are only printed, so release and quit still run. The
     * quit is sent 200 ms later, after any remaining messages are cleared, carrying isError, which
     * is then reset.
     */
    private void local_stopRecord(boolean delete) {
        try {
            codeHandler.removeCallbacksAndMessages(null);
            codeVideo.codeVideoFrame(true);
            if (codeAudio != null) {
                codeAudio.stopRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        local_release();
        codeHandler.removeCallbacksAndMessages(null);
        codeHandler.sendMessageDelayed(codeHandler.obtainMessage(MSG_CODE_QUIT, delete ? 1 : 0, 0, isError),200);
        isError = false;
        Log.d(TAG, "local_stopRecord()  end");
    }


    /**
     * Runs on the encoder thread under mDrawFence. Layer order follows location: at location 0 the
     * camera is drawn first with the video over it, otherwise the reverse. In recorder mode only
     * the camera layer is drawn, through drawEncoder, and only while a camera is open. After
     * drawing, codeVideoFrame(false) runs and swapBuffers submits the frame to the encoder's
     * surface. A GL runtime error is printed and that frame is lost.
     */
    private void local_drawFrame(long timestamp) throws Exception {
        try {
            long start = System.nanoTime();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            if (isError || mGLCubeBuffer == null || mGLTextureBuffer == null) {
                return;
            }
            if (cameraDisplayFilter.getDisplayLocation() == 0) {
                if (!cameraDisplayFilter.isErrorFromSize() && hasOpenCamera) {
                    if (!isRecorder){
                        cameraDisplayFilter.draw(false);
                    }else {
                        cameraDisplayFilter.drawEncoder(false);
                    }
                }
                if (!isRecorder){
                    if (!videoDisplayFilter.isErrorFromSize()) {
                        videoDisplayFilter.draw(false);
                    }
                }
            } else {
                if (!isRecorder){
                    if (!videoDisplayFilter.isErrorFromSize()) {
                        videoDisplayFilter.draw(false);

                    }
                }
                    if (!cameraDisplayFilter.isErrorFromSize() && hasOpenCamera) {
                        if (!isRecorder){
                            cameraDisplayFilter.draw(false);
                        }else {
                            cameraDisplayFilter.drawEncoder(false);
                        }

                    }

            }
            codeVideo.codeVideoFrame(false);

            windowSurface.swapBuffers();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The EGL surface is released before the EglCore it belongs to. The buffers are set to null so
     * late frame messages return early in local_drawFrame.
     */
    private void local_release() {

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
            mGLCubeBuffer = null;
        }
        if (mGLTextureBuffer != null) {
            mGLTextureBuffer.clear();
            mGLTextureBuffer = null;
        }
    }

    /**
     * Called on muxer completion. Moves the file at Communication's forwardVideoPath, not
     * currentPath, into a folder under external storage, named from the camera path. A missing
     * input or missing source file ends it with at most a log, and any exception, including a path
     * that is too short, is only printed.
     */
    private void renameVideoPath(String path,String size) {
        try {
            if (TextUtils.isEmpty(Communication.getInstance().forwardVideoPath)
                    || TextUtils.isEmpty(path)){
                Log.e(TAG, "renameVideoPath: path = " + path + " , Communication.getInstance().forwardVideoPath = " + Communication.getInstance().forwardVideoPath);
                return;
            }
            File file = new File(Communication.getInstance().forwardVideoPath);
            if (!file.exists()){
                return;
            }
            String vmateFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Vmate/";
            // Keeps the part of path after the camera's "http://<ip>/" and turns slashes into
            // underscores. For example, a remainder "a/b.mp4" becomes "a_b.mp4", prefixed with
            // size when size is given. A shorter path throws, and the catch below only logs it.
            String cameraFileName = path.substring((com.brilevex.motioncamera.communication.CMD.CMDHead + com.brilevex.motioncamera.communication.CMD.CMDIP + "/").length()).replace("/","_");
            String newPath;
            if (size == null){
                newPath = vmateFolder + cameraFileName;
            }else {
                newPath = vmateFolder + size + cameraFileName;
            }
            File file1 = new File(newPath);
            // An existing file with the target name is deleted first so the rename has a free
            // destination; the media scanner is then told about the new path.
            if (file1.exists()){
                file1.delete();
            }
            file.renameTo(file1);
            MediaFileUtils.getInstance().MediaScannerUpdate(file1.getAbsolutePath(), true, true);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds the runnable weakly so queued messages do not keep it alive. Every message runs on the
     * encoder thread's looper.
     */
    public static class CodeHandler extends Handler {
        private WeakReference<CodeRunnable> codeRunnable;

        public CodeHandler(CodeRunnable runnable) {
            codeRunnable = new WeakReference<>(runnable);
        }

        @Override
        public void handleMessage(Message msg) {
            CodeRunnable runnable = codeRunnable.get();
            int what = msg.what;
            Object obj = msg.obj;
            switch (what) {
                case MSG_CODE_PREPARE_RECODE:
                    runnable.local_prepareRecord((MediaInfo) obj);
                    break;
                case MSG_CODE_START_RECODE:
                    runnable.local_startRecord();
                    break;
                case MSG_CODE_STOP_RECODE:
                    try {
                        boolean delete = (boolean) msg.obj;
                        Log.d(TAG, "MSG_CODE_STOP_RECODE");
                        runnable.local_stopRecord(delete);
                    } catch (Exception e) {
                        Log.e(TAG, "handle stop recording exception:" + e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                case MSG_CODE_FRAME_AVAILABLE:
                    // Rebuilds the timestamp from its two halves; masking arg2 stops its sign from
                    // filling the high bits. For example, 0x1_8000_0000 is sent as arg1 = 1 and
                    // arg2 = 0x80000000, which is negative as an int; without the mask the OR
                    // would give -0x80000000.
                    long timestamp = (((long) msg.arg1) << 32) |
                            (((long) msg.arg2) & 0xffffffffL);
                    try {
                        synchronized (runnable.mDrawFence) {
                            runnable.local_drawFrame(timestamp);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "on frame availbale" + e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                case MSG_CODE_QUIT:
                    try {
                        // Quitting this looper returns from Looper.loop() in run(), which then
                        // resets the thread flags.
                        Looper looper = Looper.myLooper();
                        if (looper != null){
                            looper.quit();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * Returns a new bitmap of the requested size drawn through a scale matrix. For example,
     * 1280x720 with a target of 512x288 gives sx = sy = 0.4. A null input returns null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap , float width , float height) {
        if (bitmap == null){
            return null;
        }

        int bmpHeight = bitmap.getHeight();
        int bmpWidth = bitmap.getWidth();
        Matrix matrix = new Matrix();
        float sx = ((float) width / bmpWidth);
        float sy = ((float) height / bmpHeight);
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);

    }

    /**
     * Frames that onTrackListener queues and TrackThread takes from the front. Each Vector call is
     * synchronized, so the producer's add or set and the consumer's remove do not interleave.
     */
    private Vector<Bitmap> trackBitmapVector;

    public void setOnTrackRectFCallback(onTrackRectFCallback onTrackRectFCallback) {
        this.onTrackRectFCallback = onTrackRectFCallback;
    }

    /**
     * Stores the selected box in tracker coordinates, multiplied by frame scale times 0.4 to match
     * the 0.4 downscale applied to every tracked frame. For example, frame scale 0.5 and a box
     * centred at x = 400 gives 400 × 0.5 × 0.4 = 80. The listener is registered before the thread
     * starts, and the thread begins in TRACK_START, which initialises on the first queued frame.
     */
    public void startTracking(RectF rectF) {
        if (trackObject == null) {
            trackObject = new TrackObject();
        }
        Log.d(TAG, "startTracking: ");
        if (previewThread == null) {
            return;
        }
            previewThread.setOnTrackListener(onTrackListener);
        isTrackStop = false;
        Log.d(TAG, "trackFrame: startTracking ------------ = " + rectF.toString());
        trackObject.x = rectF.centerX() * previewThread.getFrameScale() * 0.4f;
        trackObject.y = rectF.centerY() * previewThread.getFrameScale() * 0.4f;
        trackObject.width = rectF.width() * previewThread.getFrameScale() * 0.4f;
        trackObject.height = rectF.height() * previewThread.getFrameScale() * 0.4f;
        track_status = TRACK_START;
        trackThread = new TrackThread();
        trackThread.start();
        Log.d(TAG, "trackFrame: startTracking ------------ = " + trackObject.toString());
    }

    /**
     * Unregistering the listener stops new frames. TRACK_STOP makes the loop exit and clear
     * trackObject, and join waits for that to happen. trackThread must already have been created
     * by startTracking.
     */
    public void stopTracking() {
        Log.d(TAG, "stopTracking: ");
        if (previewThread == null) {
            return;
        }
            previewThread.setOnTrackListener(null);
        isTrackStop = true;
        track_status = TRACK_STOP;
        try {
            trackThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops on track_status. TRACK_START initialises the tracker on one frame and moves to
     * TRACK_INIT_OBJECT on success or TRACK_STOP on failure. TRACK_INIT_OBJECT updates trackObject
     * from each next frame and reports it with scale frame-scale × 0.4, so callers can map it
     * back. TRACK_STOP ends the thread. With an empty queue, continue restarts the loop at once
     * without reaching the isFinish check.
     */
    private class TrackThread extends Thread {
        @Override
        public void run() {
            boolean isFinish = false;
            while (true){
                switch (track_status) {
                    case TRACK_INIT_OBJECT:
                        if (trackBitmapVector.size() < 1 ){
                            continue;
                        }
                        Bitmap bitmapTrack = trackBitmapVector.remove(0);
                        NDKTrackerUtils.updateEco(tracker_handle, scaleBitmap(bitmapTrack
                                ,bitmapTrack.getWidth() * 0.4f,bitmapTrack.getHeight() * 0.4f), trackObject);
                        if (onTrackRectFCallback != null){
                            onTrackRectFCallback.onTrackObject(trackObject , previewThread.getFrameScale() * 0.4f);
                        }
                        break;
                    case TRACK_START:
                        if (trackBitmapVector.size() < 1 ){
                            continue;
                        }
                        Bitmap bitmap = trackBitmapVector.remove(0);
                        Log.d(TAG, "run: NDKTrackerUtils.initEco isFailed = " + "00000000000");
                        int initResult = NDKTrackerUtils.initEco(tracker_handle, scaleBitmap(bitmap,
                                bitmap.getWidth() * 0.4f,bitmap.getHeight() * 0.4f) , trackObject);
                        Log.d(TAG, "run: NDKTrackerUtils.initEco isFailed = " + initResult);
                        // A failed init is reported and ends the thread instead of tracking.
                        if (initResult != 0) {
                            if (onTrackRectFCallback != null){
                                onTrackRectFCallback.onInitObjectFailed();
                            }
                            track_status = TRACK_STOP;
                            break;
                        }
                        if (onTrackRectFCallback != null){
                            onTrackRectFCallback.onInitObjectSucceed();
                        }
                        track_status = TRACK_INIT_OBJECT;
                        break;
                    case TRACK_STOP:
                        isFinish = true;
                        break;
                }
                if (isFinish){
                    trackObject = null;
                    return;
                }
            }
        }
    }

    /**
     * track_status is written by startTracking, stopTracking and TrackThread. A tracker_handle of
     * -999 means no native tracker exists; initTracker and destroyTracker test for it.
     */
    private int track_status = TRACK_STOP;
    public static final int TRACK_START = 0;
    public static final int TRACK_INIT_OBJECT = 1;
    public static final int TRACK_STOP = 2;
    private long tracker_handle = -999;
    private boolean isTrackStop;
    private int trackerIndex = 1;
    private CodeRunnable.onTrackRectFCallback onTrackRectFCallback;
    private TrackObject trackObject;
    private CodeRunnable.TrackThread trackThread;
    private boolean isRecorder;

    /**
     * One Bitmap is reused while the frame size stays the same to receive the pixels, and each
     * queued entry is a separate copy of it.
     */
    private PreviewThread.onTrackListener onTrackListener = new PreviewThread.onTrackListener() {
        private Bitmap bitmap;
        private int bitmapWidth;
        private int bitmapHeight;
        @Override
        public void onTrackFrame(IntBuffer bitmapBuffer, int width, int height) {
            if (bitmap == null || ((width != this.bitmapWidth )
                    || height != this.bitmapHeight)){
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmapWidth = width;
                bitmapHeight = height;
            }
            bitmap.copyPixelsFromBuffer(bitmapBuffer);
            Bitmap frame = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            // Once the queue holds more than 30 frames, the last entry is overwritten instead of
            // appended, so the queue stays at 31 with older frames kept ahead. For example, at
            // size 31 the new frame replaces index 30.
            if (trackBitmapVector.size() > 30){
                trackBitmapVector.set(trackBitmapVector.size() - 1,frame);
            }else {
                trackBitmapVector.add(frame);
            }
        }
    };

    /**
     * Creates the native tracker only when none exists; a repeated call only logs. The track index
     * from settings is read here and logged by destroyTracker.
     */
    public void initTracker(){
        if (tracker_handle != -999){
            Log.e(TAG, "initTracker: tracker_handle = " + tracker_handle );
            return;
        }
        trackerIndex = MotioncameraAccount.getInstance().userInfo
                .parameterModel.videoCommonParameterModel.trackIndex;
        tracker_handle = NDKTrackerUtils.createEco();
        Log.d(TAG, "initTracker  tracker_handle=" + tracker_handle);
    }

    /**
     * Destroys the native tracker and restores the -999 marker so initTracker can create a new
     * one. With no tracker it only logs.
     */
    public void destroyTracker(){
        Log.d(TAG, "destroyTracker: 111");
        if (tracker_handle == -999){
            Log.e(TAG, "destroyTracker: tracker_handle = " + tracker_handle );
            return;
        }
        Log.d(TAG, "destroyTracker: 222  trackerIndex = " + trackerIndex);
        Log.d(TAG, "destroyTracker: 333  result = " + NDKTrackerUtils.destroyEco(tracker_handle));
        tracker_handle = -999;
    }

    private int status = PREVIEW_THREAD_STATUS_DEFAULT;

   public int getTrack_status(){
        return track_status;
   }

    /**
     * Only requests the start. The actual startPreview happens in onPreviewDraw, which receives
     * the EGL context with each camera frame. A call when the state is not DEFAULT is ignored.
     */
    public void startPreviewThread(){
        Log.d(TAG, "startPreviewThread: ");
        if (status != PREVIEW_THREAD_STATUS_DEFAULT){
            Log.w(TAG, "startPreviewThread: thread is start" );
            return;
        }
        status = PREVIEW_THREAD_STATUS_INIT;
    }
    /**
     * Refused when previewThread.canClose returns false for the stored phone-tracking setting, and
     * ignored unless the preview is running. Otherwise the next onPreviewDraw acts on STOP.
     */
    public void stopPreviewThread(){
        Log.d(TAG, "stopPreviewThread: ");
        if (previewThread != null ){
            if (!previewThread.canClose(MotioncameraAccount.getInstance()
                    .userInfo.parameterModel.settingParameterModel.trackFromMobilePhone)){
                Log.e(TAG, "stopPreviewThread: ------------ ");
                return;
            }
        }
        if (status != PREVIEW_THREAD_STATUS_START){
            Log.w(TAG, "startPreviewThread: thread is stop" );
            return;
        }
            status = PREVIEW_THREAD_STATUS_STOP;
    }

    /**
     * Called for every camera frame. Without an EGL context nothing happens and the state is kept.
     * In INIT, a non-zero result from startPreview keeps the state, so the start is retried on the
     * next frame.
     */
    private void onPreviewDraw(EGLContext eglContext) {
        if (eglContext == null){
            return;
        }
        switch (status){
            case PREVIEW_THREAD_STATUS_DEFAULT:

                break;
            case PREVIEW_THREAD_STATUS_INIT:
            {
                int ret = previewThread.startPreview(eglContext ,surfaceWidth ,surfaceHeight);
                Log.d(TAG, "onPreviewDraw: init --- ret = " + ret);
                if (ret == 0){
                    status = PREVIEW_THREAD_STATUS_START;
                }
                break;
            }
            case PREVIEW_THREAD_STATUS_START:
            {
                previewThread.framePreview();
                break;
            }
            case PREVIEW_THREAD_STATUS_STOP:
            {
                Log.d(TAG, "onPreviewDraw: stop");
                previewThread.stopPreview();
                status = PREVIEW_THREAD_STATUS_DEFAULT;
                break;
            }
        }
    }

    /**
     * Called from TrackThread: one of the two init methods after the first frame, then
     * onTrackObject after each update.
     */
    public interface onTrackRectFCallback {
        void onInitObjectSucceed();
        void onInitObjectFailed();
        void onTrackObject(TrackObject trackObject,float outScale);
        void onTrackObjectFailed();
    }

}
