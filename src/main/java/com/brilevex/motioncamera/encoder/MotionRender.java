/*
 * Renders two textured layers on a GLSurfaceView, the camera preview and a second video picture,
 * drawing one over the other and keeping two listeners, onCodeRunnableListener and
 * onLiveRunnableListener, in step with layout changes. onSurfaceCreated makes the two textures,
 * onSurfaceChanged sizes both filters and resets rotation and canvas, and onDrawFrame draws the
 * layers, publishes their rectangles to the Communication singleton, serves a pending picture
 * capture and hands the EGL context to the listeners. Camera control uses the legacy Camera API
 * with the preview bound to the camera filter's SurfaceTexture; hasOpenCamera gates the second
 * layer and the positioning methods. Rotation, size, mirror, scale and position methods first
 * change the filters, then forward the change to each listener that is set. Flags such as
 * takePicture and clearFrame are set by callers and consumed on the GL thread in the next
 * onDrawFrame.
 */
package com.brilevex.motioncamera.encoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.brilevex.common.codeModel.CodeBase;
import com.brilevex.common.codeModel.encoder.DisplayRotation;
import com.brilevex.common.codeModel.encoder.EncodeConfig;
import com.brilevex.common.codeModel.encoder.OnRendererCallback;
import com.brilevex.common.filter.CustomFilter;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.CustomFilterInfo;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.OpenGLUtils;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.utils.CameraEncoder;
import com.brilevex.motioncamera.utils.CameraLiveUtils;

import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MotionRender implements GLSurfaceView.Renderer {
    private static final String TAG = "MotionRender";
    /**
     * Guards listener assignment together with displayRotation, so a listener set while
     * resetCameraRotation runs gets either the replayed rotation or the new notification;
     * translateEdge also holds it while it moves the layer.
     */
    private final Object motionRenderLock = new Object();
    private Context mContext;
    private Camera mCamera;
    private boolean isFront;
    /**
     * Becomes true only after startPreview succeeds in openCamera, and false in closeCamera or
     * after a failed open; while false the second layer is not drawn and the positioning methods
     * return at once.
     */
    private boolean hasOpenCamera;
    private OnRendererCallback mOnRendererCallback;
    private CustomFilter cameraDisplayFilter;
    private CustomFilter videoDisplayFilter;
    private CodeBase.OnCodeRunnableListener onCodeRunnableListener;
    private CodeBase.OnCodeRunnableListener onLiveRunnableListener;
    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener;
    private int mOutputWidth;
    private int mOutputHeight;
    private EGLContext eglContext;
    private boolean recordingEnabled;
    private EncodeConfig encodeConfig;
    /**
     * Rotation in degrees from changeCameraRotation, 0 until it runs; passed with every preview
     * frame to cameraLiveUtils and cameraEncoder.
     */
    private int currentDegress;
    private int streamRotate = -1;
    private int currentRotate = -1;
    private CameraEncoder cameraEncoder;

    private boolean isPause;

    /**
     * Receiver of the next captured frame; it is called on the GL thread from onDrawFrame.
     */
    private AddPointBitmp addPointBitmp;
    /**
     * Last rotation built by resetCameraRotation; null until the first reset, and replayed to a
     * listener when that listener is set.
     */
    private DisplayRotation displayRotation;
    /**
     * Video size from videoSizeChange, 0 until it is called; used for canvas sizes and for the
     * crop computed in the preview callback.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * The id last passed to the private openCamera, kept even when the open fails;
     * onSurfaceChanged resets rotation with it while a camera is open, and switchCamera flips it.
     */
    private int cameraId;

    private CameraLiveUtils cameraLiveUtils;
    /**
     * Pixel buffer for captures, created on the first capture from the output size at that moment
     * and reused afterwards.
     */
    private IntBuffer mIntBuffer;
    /**
     * Two texture names from onSurfaceCreated, index 0 for the camera filter and 1 for the video
     * filter; null before that.
     */
    private int[] textureIds;
    /**
     * One-shot flag: the next onDrawFrame clears the screen and returns without drawing.
     */
    private boolean clearFrame = false;
    private boolean takePicture;

    private int encodingStatus;
    private static final int CAMERA_HEIGHT = 130;
    private static final int CAMERA_WIDTH = 220;
    private static final int RECORD_OFF = 0;
    private static final int RECORD_ON = 1;
    private static final int RECORD_RESUME = 2;

    public MotionRender(SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener, Context context) {
        this.onFrameAvailableListener = onFrameAvailableListener;
        this.mContext = context;
        // Both filters exist before any GL context; their textures are attached in
        // onSurfaceCreated and their sizes in onSurfaceChanged.
        cameraDisplayFilter = new CustomFilter(1, TAG);
        videoDisplayFilter = new CustomFilter(0, TAG);
        hasOpenCamera = false;
    }

    /**
     * Skips one frame's drawing, capture and listener callbacks; a pending takePicture stays set
     * and is served by the next drawn frame.
     */
    public void clearFrame() {
        clearFrame = true;
    }

    /**
     * The capture runs on the next drawn frame and the Bitmap goes to addPointBitmp; passing false
     * before then cancels a pending request.
     */
    public void setTakePicture(boolean takePicture, AddPointBitmp addPointBitmp) {
        this.takePicture = takePicture;
        this.addPointBitmp = addPointBitmp;
    }

    public void setCameraLiveUtils(CameraLiveUtils cameraLiveUtils) {
        this.cameraLiveUtils = cameraLiveUtils;
    }

    /**
     * 获取显示屏宽高
     */
    public float getDisplayWidth() {
        // Reports the canvas width of the video filter when its display location is 0, otherwise
        // that of the camera filter, and 0 when either filter is null; getDisplayHeight follows
        // the same choice.
        if (videoDisplayFilter != null && cameraDisplayFilter != null) {
            if (videoDisplayFilter.getDisplayLocation() == 0) {
                return videoDisplayFilter.getCanvasWidth();
            } else {
                return cameraDisplayFilter.getCanvasWidth();
            }
        }
        return 0;
    }

    public float getDisplayHeight() {
        if (videoDisplayFilter != null && cameraDisplayFilter != null) {
            if (videoDisplayFilter.getDisplayLocation() == 0) {
                return videoDisplayFilter.getCanvasHeight();
            } else {
                return cameraDisplayFilter.getCanvasHeight();
            }
        }
        return 0;
    }

    public void setOnCodeRunnableListener(CodeBase.OnCodeRunnableListener onCodeRunnableListener) {
        // Set under the lock and, when a rotation has already been computed, the new listener is
        // sent it at once so it does not wait for the next camera switch or surface change.
        synchronized (motionRenderLock) {
            this.onCodeRunnableListener = onCodeRunnableListener;
            Log.d(TAG, "setOnCodeRunnableListener: onResetCameraRotation" + displayRotation);
            if (displayRotation != null) {
                this.onCodeRunnableListener.onResetCameraRotation(displayRotation);
            }
        }
    }


    /**
     * Same replay as setOnCodeRunnableListener, for the live listener.
     */
    public void setOnLiveRunnableListener(CodeBase.OnCodeRunnableListener onLiveRunnableListener) {
        synchronized (motionRenderLock) {
            this.onLiveRunnableListener = onLiveRunnableListener;
            Log.d(TAG, "setOnLiveRunnableListener: onResetCameraRotation" + displayRotation);
            if (displayRotation != null) {
                this.onLiveRunnableListener.onResetCameraRotation(displayRotation);
            }
        }
    }


    public void setOnRendererCallback(OnRendererCallback onRendererCallback) {
        this.mOnRendererCallback = onRendererCallback;
    }


    /**
     * Surface texture of the video filter, through which a producer can feed the second layer;
     * null only if the filter is null.
     */
    public SurfaceTexture getVideoSurfaceTexture() {
        if (videoDisplayFilter != null) {
            return videoDisplayFilter.getSurfaceTexture();
        }
        return null;
    }


    public int[] getTextureIds() {
        return textureIds;
    }


    public int getOutputWidth() {
        return mOutputWidth;
    }


    public int getOutputHeight() {
        return mOutputHeight;
    }


    /**
     * Null until setEglContext is called or the first onDrawFrame captures the current context.
     */
    public EGLContext getEglContext() {
        return eglContext;
    }


    public void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread once a context exists, which is why texture creation happens here
        // and not in the constructor.
        Log.d(TAG, "onSurfaceCreated: ");
        //创建纹理 ID
        textureIds = OpenGLUtils.createTextureObjs(2);

        // The listeners receive the same array, so they see the camera texture at index 0 and the
        // video texture at index 1.
        cameraDisplayFilter.setTextureId(textureIds[0]);
        videoDisplayFilter.setTextureId(textureIds[1]);

        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onRenderSurfaceCreated(textureIds);
        }
        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onRenderSurfaceCreated(textureIds);
        }
        if (mOnRendererCallback != null) {
            mOnRendererCallback.onSurfaceCreated(gl, config);
        }
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Viewport and size fields are updated before the filters and listeners, because
        // formatFullScreen at the end reads mOutputWidth and mOutputHeight through translateEdge.
        Log.d(TAG, "formatScreen --- onSurfaceChanged: width = " + width + " , height = " + height);
        if (gl != null) {
            gl.glViewport(0, 0, width, height);
        }
        mOutputWidth = width;
        mOutputHeight = height;
        // The surface size is also published on the shared Communication instance, next to the
        // rectangles written by onDrawFrame.
        Communication.getInstance().renderWidth = width;
        Communication.getInstance().renderHeight = height;


        cameraDisplayFilter.onOutputSizeChanged(width, height);
        // The frame listener from the constructor is attached to both textures again on each size
        // change.
        cameraDisplayFilter.setOnFrameAvailableListener(onFrameAvailableListener);

        videoDisplayFilter.onOutputSizeChanged(width, height);
        videoDisplayFilter.setOnFrameAvailableListener(onFrameAvailableListener);


        // Both listeners get the new size with the same fixed 0.5f third argument.
        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onRenderSurfaceChange(width, height, 0.5f);
        }

        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onRenderSurfaceChange(width, height, 0.5f);
        }
        if (mOnRendererCallback != null) {
            mOnRendererCallback.onSurfaceChanged(gl, width, height);
        }

        // When the surface size changes, this resets using the open camera's id, or camera id 1,
        // the front path, while no camera is open.
        resetCameraRotation(hasOpenCamera ? cameraId : 1);

        // 格式化宽高
        formatFullScreen();


    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Colour and depth are cleared every frame, also on the frame skipped by clearFrame, which
        // therefore shows an empty screen.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (clearFrame) {
            clearFrame = false;
            return;
        }

        // The camera filter's display location chooses the stacking: at 0 the camera is drawn
        // first and the video over it, otherwise the video is drawn first and the camera over it;
        // the second draw happens only while a camera is open.
        if (cameraDisplayFilter.getDisplayLocation() == 0) {
            // 绘制摄像头
            cameraDisplayFilter.draw(true);

            // 绘制视屏
            if (hasOpenCamera) {
                // Communication gets the rectangles of the layer drawn second and the display size
                // of the layer drawn first.
                videoDisplayFilter.draw(true);

                Communication.getInstance().forwardDeviceRectF = videoDisplayFilter.getDisplayDeviceRectF();
                Communication.getInstance().forwardCanvasRectF = videoDisplayFilter.getDisplayCanvasRectF();

                Communication.getInstance().renderDisplayWidth = cameraDisplayFilter.getDisplayWidth();
                Communication.getInstance().renderDisplayHeight = cameraDisplayFilter.getDisplayHeight();
            } else {
                // Without a camera only forwardRectF is cleared; forwardDeviceRectF,
                // forwardCanvasRectF and the render display size keep the values from the last
                // frame that drew both layers.
                Communication.getInstance().forwardRectF = null;
            }
        } else {
            // 绘制视屏
            videoDisplayFilter.draw(true);
            if (hasOpenCamera) {
                // 绘制摄像头
                cameraDisplayFilter.draw(true);
                Communication.getInstance().forwardDeviceRectF = cameraDisplayFilter.getDisplayDeviceRectF();
                Communication.getInstance().forwardCanvasRectF = cameraDisplayFilter.getDisplayCanvasRectF();

                Communication.getInstance().renderDisplayWidth = videoDisplayFilter.getDisplayWidth();
                Communication.getInstance().renderDisplayHeight = videoDisplayFilter.getDisplayHeight();
            } else {
                Communication.getInstance().forwardRectF = null;
            }
        }
        // The capture reads back a centred area the size of the first drawn layer after the frame
        // is drawn, so the picture includes the overlaid layer where it falls inside that area.
        if (takePicture) {
            takePicture = false;

            if (mIntBuffer == null) {
                // Sized from the output at the first capture; its capacity in ints is four times
                // the output pixel count.
                mIntBuffer = IntBuffer.allocate(mOutputWidth * mOutputHeight * 4);
            }
            ((Buffer) mIntBuffer).position(0);
            int width = 0;
            int height = 0;

            if (cameraDisplayFilter.getDisplayLocation() == 0) {
                width = (int) cameraDisplayFilter.getDisplayWidth();
                height = (int) cameraDisplayFilter.getDisplayHeight();
            } else {
                width = (int) videoDisplayFilter.getDisplayWidth();
                height = (int) videoDisplayFilter.getDisplayHeight();
            }

            // The region is centred in the surface: for an output of 1080 x 1920 and a first layer
            // of 1080 x 608, x = 0 and y = (1920 - 608) / 2 = 656.
            int x = (mOutputWidth - width) / 2;
            int y = (mOutputHeight - height) / 2;

            // glReadPixels counts rows from the bottom of the surface, so the first row in the
            // buffer is the bottom row of the region. The buffer is set back to position 0 first
            // because both this read and copyPixelsFromBuffer start at the buffer's current
            // position. The copy is then turned upside down so that the picture's top row is first.
            GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mIntBuffer);
            // The bitmap has the region's size, so copyPixelsFromBuffer takes exactly width *
            // height pixels from the buffer.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(mIntBuffer);
            Matrix flip = new Matrix();
            flip.preScale(1, -1);
            // createBitmap with the flip matrix returns a new bitmap of the same size, which
            // replaces the unflipped one in the local variable.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);

            // A null bitmap returns from onDrawFrame before the EGL context step and the listener
            // callbacks, so that frame is not passed to the listeners.
            if (bitmap == null) {
                return;
            }
            if (addPointBitmp != null) {
                addPointBitmp.returnBitmap(bitmap);
            }


        }

        // The context is taken here because eglGetCurrentContext reports the context current on
        // the calling thread, which is the GL thread; listeners get it with each frame.
        if (eglContext == null) {
            eglContext = EGL14.eglGetCurrentContext();
        }

        // Each listener gets its own System.nanoTime() reading, so the two timestamps for one
        // frame can differ slightly.
        if (onCodeRunnableListener != null) {
            // 查看是否编码，保存数据
            onCodeRunnableListener.onCameraDrawFrame(eglContext, System.nanoTime());
        }
        if (onLiveRunnableListener != null) {
            // 查看是否编码，保存数据
            onLiveRunnableListener.onCameraDrawFrame(eglContext, System.nanoTime());
        }


        // The outer renderer callback runs last, after drawing and the listener hand-off.
        if (mOnRendererCallback != null) {
            mOnRendererCallback.onDrawFrame(gl);
        }
    }


    /**
     * Only forwards to mOnRendererCallback; the camera, filters and listeners are left untouched.
     */
    public void onSurfaceDestroy() {
        Log.d(TAG, "onDestroy: ");
        if (mOnRendererCallback != null) {
            mOnRendererCallback.onSurfaceDestroyed();
        }
    }
    /**
     * closeCamera(false) skips the layer swap; if it throws, the filters are not destroyed and the
     * listeners are not told. Filters are destroyed only when releaseFilter is true, and the same
     * flag is passed on to both listeners.
     */
    public void onDestroy(boolean releaseFilter) throws Exception {

        // 释放摄像头
        closeCamera(false);


        // 释放过滤器
        if (releaseFilter) {
            if (cameraDisplayFilter != null) {
                cameraDisplayFilter.destroy();
            }
            if (videoDisplayFilter != null) {
                videoDisplayFilter.destroy();
            }
        }
        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onRenderSurfaceDestroy(releaseFilter);
        }
        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onRenderSurfaceDestroy(releaseFilter);
        }
    }

    /**
     * Releases the camera and prints any error, but unlike closeCamera it leaves hasOpenCamera set
     * and sends no status change to the listeners.
     */
    public void onStop() {
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换前后摄像头
     *
     * @throws Exception
     */
    public void switchCamera() throws Exception {
        // Throws when no camera is open. The old camera is released before the other facing is
        // opened; because the private openCamera catches its own errors, only a failure while
        // releasing reaches the caller.
        try {
            if (mCamera == null) {
                throw new NullPointerException("mCamera = null");
            }
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;

            // 当前是后置，转到前置
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // The CameraInfo facing constants are used as camera ids, so back is id 0 and
                // front is id 1; the new id is stored by the private openCamera.
                openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Opens the camera with its preview going to the camera filter's SurfaceTexture; errors from
     * the open itself are caught and printed inside the private overload.
     */
    public void openCamera(int cameraId) throws Exception {
        if (cameraDisplayFilter == null) {
            throw new NullPointerException("cameraDisplayFilter = null");
        }
        openCamera(cameraId, cameraDisplayFilter.getSurfaceTexture());
    }


    /**
     * 关闭摄像头
     *
     * @param releaseSurfaceTexture
     * @throws Exception
     */
    public void closeCamera(boolean releaseSurfaceTexture) throws Exception {
        // Does nothing when no camera is open, so listeners only hear about closes of a camera
        // that was open.
        if (mCamera == null) {
            return;
        }

        // The swap must run before hasOpenCamera is cleared below, since swapDisplay returns at
        // once when no camera is open; it exchanges the two filters' info while the camera is
        // still at location 0.
        if (releaseSurfaceTexture) {
            if (cameraDisplayFilter.getDisplayLocation() == 0) {
                // 把摄像头显示切换
                swapDisplay();
            }
        }

        try {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        // Listeners get a closed status with a fixed 1920 x 1080 size.
        hasOpenCamera = false;
        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onCameraChangeStatus(false, 1920, 1080);
        }
        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onCameraChangeStatus(false, 1920, 1080);
        }
    }

    private void openCamera(int cameraId, SurfaceTexture surfaceTexture) {
        // Below API level 21 the method returns without opening, leaving mCamera, hasOpenCamera
        // and cameraId unchanged.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        try {
            // cameraId and the rotation are updated before Camera.open, so they already reflect
            // the new id if the open then fails.
            this.cameraId = cameraId;
            resetCameraRotation(cameraId);
            mCamera = Camera.open(cameraId);

            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus and auto flash are set only when the device lists them;
            // getSupportedFlashModes can return null on devices without flash.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            if (parameters.getSupportedFlashModes() != null) {
                if (parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                }
            }
            //设置预览大小
            Camera.Size resultSize = getPreviewSize(parameters.getSupportedPreviewSizes());

            // The CameraEncoder is built only in the render_pbo_error == 1 mode, for the chosen
            // preview size; in the other mode any encoder from an earlier open is kept.
            if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
                cameraEncoder = new CameraEncoder(resultSize.width, resultSize.height);
            }


            parameters.setPreviewSize(resultSize.width, resultSize.height);

            // NV21 is the byte layout of the frames the preview callback receives; the size is
            // read back from the parameters for logging and for the status sent to the listeners.
            parameters.setPreviewFormat(ImageFormat.NV21);
            Camera.Size size = parameters.getPreviewSize();
            Log.d(TAG, "openCamera: previewSize = " + size.width + " x " + size.height);
            Log.d(TAG, "openCamera: mOutputSize = " + mOutputWidth + " x " + mOutputHeight);
            mCamera.setParameters(parameters);
            mCamera.setPreviewTexture(surfaceTexture);
            // The per-frame byte callback is registered only in the same mode, so in the other
            // mode frames reach the screen through the SurfaceTexture alone.
            if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
                mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                    int resultWidth, resultHeight;
                    Point leftTop;

                    @Override
                    public void onPreviewFrame(byte[] bytes, Camera camera) {

                        // The camera bytes go to cameraLiveUtils with the crop size and offset of
                        // the camera layer's canvas rectangle, then to cameraEncoder with the
                        // current rotation.
                        if (cameraLiveUtils != null) {
                            // The crop size is cached after the first frame that yields a nonzero
                            // width; while videoWidth is still 0 it is recomputed each frame.
                            resultWidth();

                            leftTop = calculate(cameraDisplayFilter.getCanvasWidth(),
                                    cameraDisplayFilter.getCanvasHeight(),
                                    cameraDisplayFilter.getDisplayCanvasRectF(),
                                    resultWidth,
                                    resultHeight);

                            // The crop offset comes from calculate, which places the crop in the
                            // video frame at the same relative position as the camera rectangle on
                            // the canvas.
                            cameraLiveUtils.addCameraData(bytes, resultSize.width, resultSize.height, resultWidth, resultHeight, leftTop.x, leftTop.y, currentDegress);


                        }
                        if (cameraEncoder != null) {
                            cameraEncoder.addCameraData(bytes, currentDegress);
                        }

                    }

                    private void resultWidth() {
                        if (resultWidth == 0) {
                            // The crop keeps the rectangle's share of the canvas: a 480-wide
                            // rectangle on a 1920-wide canvas with a 1920-wide video gives 1920 *
                            // 480 / 1920 = 480.
                            resultWidth = (int) (videoWidth * cameraDisplayFilter.getDisplayCanvasRectF().width() / cameraDisplayFilter.getCanvasWidth());
                            resultHeight = (int) (videoHeight * cameraDisplayFilter.getDisplayCanvasRectF().height() / cameraDisplayFilter.getCanvasHeight());
                        }
                        Log.w(TAG, "ss: resultWidth  =" + resultWidth + " , resultHeight = " + resultHeight);
                    }
                });

            }

            // hasOpenCamera is set only after startPreview returns, so a failure in any earlier
            // step leaves it false.
            mCamera.startPreview();
            hasOpenCamera = true;
            if (onCodeRunnableListener != null) {
                // The size reported to the listeners is swapped when the output is not wider than
                // tall: a 1920 x 1080 preview on a 1080 x 1920 output is reported as 1080 x 1920.
                if (mOutputWidth > mOutputHeight) {
                    onCodeRunnableListener.onCameraChangeStatus(true, size.width, size.height);
                } else {
                    onCodeRunnableListener.onCameraChangeStatus(true, size.height, size.width);
                }
            }
            if (onLiveRunnableListener != null) {
                if (mOutputWidth > mOutputHeight) {
                    onLiveRunnableListener.onCameraChangeStatus(true, size.width, size.height);
                } else {
                    onLiveRunnableListener.onCameraChangeStatus(true, size.height, size.width);
                }
            }
            // translateEdge needs hasOpenCamera, so it can only place the overlaid layer after the
            // flag is set above.
            translateEdge();
            Log.d(TAG, "openCamera: end");
        } catch (Exception e) {
            // Every failure while opening stops here and is only printed, so callers such as
            // switchCamera never see it. Any camera left from the attempt is released and
            // hasOpenCamera is cleared.
            e.printStackTrace();
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            hasOpenCamera = false;
        }
    }


    /**
     * Falls back to the first listed size. Without render_pbo_error == 1 the first 16:9 size is
     * returned; with it the loop runs to the end and the last 16:9 size wins. 1280 x 720 matches
     * because 1280 * 9 = 11520 = 16 * 720. An empty list throws, which the private openCamera
     * catches.
     */
    private Camera.Size getPreviewSize(List<Camera.Size> list) {
        Camera.Size result = list.get(0);

        // 取 16:9 的尺寸
        for (Camera.Size size : list) {
            if (size.width * 9 == 16 * size.height) {
                if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
                    result = size;
                } else {
                    return size;
                }

            }
        }
        return result;

    }

    /**
     * Turns the rectangle's position in the canvas's free space into an offset in video pixels,
     * returning (0, 0) when the rectangle fills the canvas in either dimension, which also avoids
     * dividing by zero. Example: canvas 1920 wide, rectangle 480 wide at left 720 gives 720 / 1440
     * = 0.5, and with a 1920-wide video and 480-wide crop offsetX = 0.5 * 1440 = 720.
     */
    private Point calculate(float width, float height, RectF rectF, int resultWidth, int resultHeight) {
        if (width == rectF.width() || height == rectF.height()) {
            return new Point(0, 0);
        }
        // Ratios are rounded half up to three decimals before scaling to video pixels.
        float scaleWidth = new BigDecimal(rectF.left / (width - rectF.width())).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        float scaleHeight = new BigDecimal(rectF.top / (height - rectF.height())).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

        int offsetX = (int) (scaleWidth * (videoWidth - resultWidth));
        int offsetY = (int) (scaleHeight * (videoHeight - resultHeight));
        return new Point(offsetX, offsetY);
    }


    //记录切换摄像头 需要处理旋转
    public void resetCameraRotation(int type) {
        // The argument is a camera id; id 1 takes the front path and any other id the back path.
        // Both filters' buffers are rebuilt, displayRotation is replaced, and both listeners are
        // told, all under the lock.
        synchronized (motionRenderLock) {
            int degress = getCameraDisplayRotation(type);

            if (type == 1) {
                isFront = true;
                Log.d(TAG, "resetCameraRotation: isFront = true");
                Log.d(TAG, "resetCameraRotation: 22222  -- degress = " + degress);
                cameraDisplayFilter.changedRotation(degress, true, false);
                cameraDisplayFilter.initRoundBuffer(true, degress, true, false);
                // displayRotation records the camera filter's display location at this moment, so
                // a later swap does not change it until the next reset.
                displayRotation = new DisplayRotation(isFront, degress, cameraDisplayFilter.getDisplayLocation(), 2, true, false);

                videoDisplayFilter.initRoundBuffer(true, degress, false, false);
            } else {
                isFront = false;

                cameraDisplayFilter.changedRotation(degress, false, false);
                displayRotation = new DisplayRotation(isFront, degress, cameraDisplayFilter.getDisplayLocation(), 2, false, false);

                cameraDisplayFilter.initRoundBuffer(false, degress, false, false);
                videoDisplayFilter.initRoundBuffer(false, degress, false, false);
            }
            if (onCodeRunnableListener != null) {
                Log.d(TAG, "resetCameraRotation: " + displayRotation.toString());
                onCodeRunnableListener.onResetCameraRotation(displayRotation);
            }
            if (onLiveRunnableListener != null) {
                Log.d(TAG, "resetCameraRotation: " + displayRotation.toString());
                onLiveRunnableListener.onResetCameraRotation(displayRotation);
            }
        }
    }


    /**
     * If getCameraInfo fails, info keeps its defaults, orientation 0 and back facing, and the
     * result is 270.
     */
    private int getCameraDisplayRotation(int type) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(type, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getCameraDisplayRotation : rotation -- 1 , info.orientation : " + info.orientation + " , info.facing : " + info.facing);
        int result;

        // Front adds 90 and back subtracts 90, both taken mod 360: a front sensor at 270 gives 0,
        // a back sensor at 90 gives 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + 90) % 360;
        } else {  // back-facing
            result = (info.orientation - 90 + 360) % 360;
        }


        Log.i("MotionRender", "rotate degress:" + result);
        return result;
    }


    /**
     * 设置 y 的偏移定位点
     *
     * @param offset
     */
    public void initDownOffset(Point offset) {
        // The offset goes to the layer at display location 1, the camera filter when it is there
        // and the video filter otherwise; setCurrentPoint and setTranslate use the same rule.
        if (!hasOpenCamera) {
            return;
        }
        if (cameraDisplayFilter.getDisplayLocation() == 1) {
            cameraDisplayFilter.initDownOffset(offset);
        } else {
            videoDisplayFilter.initDownOffset(offset);
        }
        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onInitDownOffset(offset);
        }

        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onInitDownOffset(offset);
        }
    }


    /**
     * 更新视屏控件 当摄像头 切换前后，
     * 更新设置offset，
     * 更新位置偏移 x 位置
     * 镜像翻转 ，及 播放顺序颠倒的时候， 摄像头的位置
     */
    public void translateEdge() {
        // Keeps the overlaid layer, the one at display location 1, inside the canvas with a
        // 3-pixel margin, pulling it in horizontally only when it crosses an edge and snapping it
        // vertically to the top or bottom edge by the half its centre is in.
        if (!hasOpenCamera) {
            return;
        }

        synchronized (motionRenderLock) {
            Point translateDest = new Point(0, 0);

            Point currentPoint = null;
            RectF deviceRect = null;
            float startX = 0;
            float startY = 0;
            float minLine = 0;
            float maxDown = 0;

            // startX and startY are the margins between device and canvas, and serve as the
            // horizontal and vertical limits below.
            if (cameraDisplayFilter.getDisplayLocation() == 1) {
                currentPoint = cameraDisplayFilter.getCenterFromDevice();
                deviceRect = cameraDisplayFilter.getDisplayDeviceRectF();
                startX = (cameraDisplayFilter.getDeviceWidth() - cameraDisplayFilter.getCanvasWidth()) / 2;
                startY = (cameraDisplayFilter.getDeviceHeight() - cameraDisplayFilter.getCanvasHeight()) / 2;
            } else {
                currentPoint = videoDisplayFilter.getCenterFromDevice();
                deviceRect = videoDisplayFilter.getDisplayDeviceRectF();
                startX = (videoDisplayFilter.getDeviceWidth() - videoDisplayFilter.getCanvasWidth()) / 2;
                startY = (videoDisplayFilter.getDeviceHeight() - videoDisplayFilter.getCanvasHeight()) / 2;

            }
            minLine = startX;
            maxDown = startY;

            // The current centre is also sent as the offset before the move.
            initDownOffset(currentPoint);

            // 判断是否到达位置，更新视屏位置
            translateDest.x = currentPoint.x;

            // 左边是否超过
            if (currentPoint.x < deviceRect.width() / 2 + startX) {
                // Example: output 1080 wide, no margin and a 360-wide layer give a left limit of
                // 180; a centre at x = 100 moves to 0 + 180 + 3 = 183.
                translateDest.x = (int) (minLine + deviceRect.width() / 2) + 3;
            }


            // 右侧

            else if (currentPoint.x > (mOutputWidth - minLine - deviceRect.width() / 2)) {
                translateDest.x = (int) (mOutputWidth - minLine - deviceRect.width() / 2) - 3;
            }


            // Vertical placement depends only on which half of the output the centre is in: with
            // output height 1920, no margin and a 300-tall layer, a centre at y = 1500 goes to
            // 1920 - 150 - 3 = 1767, and one at y = 400 goes to 153.
            if (currentPoint.y > mOutputHeight / 2) {
                // 底部
                translateDest.y = (int) (mOutputHeight - maxDown - deviceRect.height() / 2) - 3;
            } else {
                translateDest.y = (int) (maxDown + deviceRect.height() / 2) + 3;
            }
            // The centre is stored before the animated move, so the next translateEdge starts from
            // the clamped point.
            setCurrentPoint(translateDest.x, translateDest.y);
            // 移动到 占世界 x 中心位置  小屏显示
            setTranslate(translateDest, true);
        }
    }


    /**
     * Routes the centre to the layer at location 1 and to both listeners; nothing happens while no
     * camera is open.
     */
    private void setCurrentPoint(float x, float y) {
        if (!hasOpenCamera) {
            return;
        }
        if (cameraDisplayFilter.getDisplayLocation() == 1) {
            cameraDisplayFilter.setCenterFromDevice(x, y);
        } else {
            videoDisplayFilter.setCenterFromDevice(x, y);
        }

        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onSetCurrentPoint(x, y);
        }
        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onSetCurrentPoint(x, y);
        }
    }

    /**
     * Same routing as setCurrentPoint, with anim passed through to the filter and the listeners.
     */
    public void setTranslate(Point dest, boolean anim) {
        if (!hasOpenCamera) {
            return;
        }
        if (cameraDisplayFilter.getDisplayLocation() == 1) {
            cameraDisplayFilter.setTranslateValue(dest, anim, false);
        } else {
            videoDisplayFilter.setTranslateValue(dest, anim, false);
        }

        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onSetTranslate(dest, anim);
        }
        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onSetTranslate(dest, anim);
        }
    }


    /**
     * 调换显示窗口
     */
    public void swapDisplay() {
        // Both branches exchange the two filters' CustomFilterInfo objects in the same way; the
        // location check only changes the order of the reads.
        if (!hasOpenCamera) {
            return;
        }
        if (cameraDisplayFilter.getDisplayLocation() == 0) {
            CustomFilterInfo customFilterInfo = cameraDisplayFilter.getCustomFilterInfo();
            CustomFilterInfo videoCustomFilterInfo = videoDisplayFilter.getCustomFilterInfo();

            cameraDisplayFilter.setCustomFilterInfo(videoCustomFilterInfo);
            videoDisplayFilter.setCustomFilterInfo(customFilterInfo);
        } else {
            CustomFilterInfo customFilterInfo = videoDisplayFilter.getCustomFilterInfo();
            CustomFilterInfo cameraFilterInfo = cameraDisplayFilter.getCustomFilterInfo();

            cameraDisplayFilter.setCustomFilterInfo(customFilterInfo);
            videoDisplayFilter.setCustomFilterInfo(cameraFilterInfo);
        }

        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onSwapDisplay();
        }

        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onSwapDisplay();
        }
        // forwardIsVideo is set from the camera filter's location after the exchange: false when
        // the camera is at location 1.
        if (cameraDisplayFilter.getDisplayLocation() == 1) {
            Communication.getInstance().forwardIsVideo = false;
        } else {
            Communication.getInstance().forwardIsVideo = true;
        }
    }

    public void formatFullScreen() {
        // The fullscreen setting is applied to both filters before the canvas of the location-1
        // layer is rebuilt with the video size, which stays 0 x 0 until videoSizeChange has run.
        if (cameraDisplayFilter == null || videoDisplayFilter == null) {
            Log.e(TAG, "formatFullScreen: cameraDisplayFilter = " + cameraDisplayFilter + " , videoDisplayFilter = " + videoDisplayFilter);
            return;
        }
        // 传递格式化 全屏
        cameraDisplayFilter.setFullDevice(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen);
        videoDisplayFilter.setFullDevice(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen);

        // 更新画布
        if (cameraDisplayFilter.getDisplayLocation() == 1) {
            cameraDisplayFilter.initCanvas(videoWidth, videoHeight);
        } else {
            videoDisplayFilter.initCanvas(videoWidth, videoHeight);
        }
        // translateEdge runs after the canvas change so the overlaid layer is clamped to the new
        // canvas.
        translateEdge();

        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onFormatFullScreen(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen, videoWidth, videoHeight);
        }

        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onFormatFullScreen(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen, videoWidth, videoHeight);
        }
    }

    /**
     * 设置 视屏 宽高， 以及 设置 推拉流
     *
     * @param width
     * @param height
     */
    public void videoSizeChange(int width, int height) {
        // 判断是否发生了变化
        if (videoWidth == width && videoHeight == height) {
            // An unchanged size returns before anything is touched, so repeating a size does not
            // re-run the layout.
            return;
        }
        Log.w(TAG, "videoSizeChange: videoWidth = " + width + " , videoHeight = " + height);
        videoWidth = width;
        videoHeight = height;

        // Communication receives the new size before the null check, so it is updated even when
        // the filters are missing.
        Communication.getInstance().videoWidth = (float) width;
        Communication.getInstance().videoHeight = (float) height;

        if (videoDisplayFilter == null || cameraDisplayFilter == null) {
            Log.e(TAG, "videoSizeChange: videoDisplayFilter = " + videoDisplayFilter + " , cameraDisplayFilter = " + cameraDisplayFilter);
            return;
        }

        cameraDisplayFilter.setBackWardSize(width, height);
        videoDisplayFilter.setBackWardSize(width, height);


        // 视屏 比例 显示
        if (cameraDisplayFilter.getDisplayLocation() == 1) {
            // The layer not at location 1 gets its display and canvas sized first, then
            // formatFullScreen rebuilds the location-1 canvas and clamps it, and the location-1
            // canvas is set once more afterwards.
            videoDisplayFilter.initDisplay(width, height);
            videoDisplayFilter.initCanvas(width, height);
            formatFullScreen();
            cameraDisplayFilter.initCanvas(width, height);
        } else {
            cameraDisplayFilter.initDisplay(width, height);
            cameraDisplayFilter.initCanvas(width, height);
            formatFullScreen();
            videoDisplayFilter.initCanvas(width, height);
        }


        // A second clamp follows the last canvas change, since the one inside formatFullScreen ran
        // before it.
        translateEdge();


        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onVideoSizeChange(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen, width, height);
        }

        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onVideoSizeChange(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen, width, height);
        }
    }


    /**
     * 更新摄像头旋转角度
     *
     * @param degress  旋转角度
     * @param rotation 当前是否旋转了
     */
    public void changeCameraRotation(int degress, int rotation) {
        // With rotation == 1 degrees are taken as given; otherwise 90 is added, plus
        // front_sensor_orientation_offset unless it is -1, and 360 is subtracted once. Example:
        // 270 + 90 + 0 = 360 becomes 0. A result outside 0, 90, 180 and 270 matches no case below
        // and leaves the filters as they are.
        int rotate;
        if (rotation == 1) {
            currentDegress = degress;
        } else {
            int offset = MotioncameraAccount.getInstance().userInfo.front_sensor_orientation_offset;

            Log.d(TAG, "changeCameraRotation: front_sensor_orientation_offset = " + offset);
            currentDegress = degress + 90;
            if (offset != -1) {
                currentDegress = currentDegress + offset;
            }
            // 如果大于等于 360 ， 则减去360
            if (currentDegress >= 360) {
                currentDegress = currentDegress - 360;
            }
        }
        Log.d(TAG, "changeCameraRotation: currentDegress = " + currentDegress + " , isFront = " + isFront);
        switch (currentDegress) {
            case 0:
            case 180:
                if (rotation == 1) {
                    rotate = mOutputHeight;
                    int rotate1 = mOutputWidth;

                    int leftright = mOutputHeight;
                    int topbottom = mOutputWidth;
                } else {
                    rotate = mOutputWidth;
                    int rotate1 = mOutputHeight;

                    int leftright = mOutputWidth;
                    int topbottom = mOutputHeight;
                }

                // In the 0 and 180 case the camera filter and listeners get isFront and false as
                // the last two flags and the video buffer false and false; in the 90 and 270 case
                // each of them gets true and true.
                cameraDisplayFilter.changedRotation(currentDegress, isFront, false);
                if (onCodeRunnableListener != null) {
                    onCodeRunnableListener.onChangeRotation(isFront, 2, currentDegress, isFront, false);
                }
                if (onLiveRunnableListener != null) {
                    onLiveRunnableListener.onChangeRotation(isFront, 2, currentDegress, isFront, false);
                }
                cameraDisplayFilter.initRoundBuffer(isFront, currentDegress, isFront, false);
                videoDisplayFilter.initRoundBuffer(isFront, currentDegress, false, false);
                break;
            case 90:
            case 270:
                if (rotation == 1) {
                    rotate = mOutputWidth;
                    int rotate1 = mOutputHeight;

                    int leftright = mOutputWidth;
                    int topbottom = mOutputHeight;
                } else {
                    rotate = mOutputHeight;
                    int rotate1 = mOutputWidth;

                    int leftright = mOutputHeight;
                    int topbottom = mOutputWidth;
                }

                cameraDisplayFilter.changedRotation(currentDegress, true, true);
                if (onCodeRunnableListener != null) {
                    onCodeRunnableListener.onChangeRotation(isFront, 2, currentDegress, true, true);
                }
                if (onLiveRunnableListener != null) {
                    onLiveRunnableListener.onChangeRotation(isFront, 2, currentDegress, true, true);
                }
                cameraDisplayFilter.initRoundBuffer(isFront, currentDegress, true, true);
                videoDisplayFilter.initRoundBuffer(isFront, currentDegress, true, true);
                break;

        }
    }


    /**
     * 开始将摄像头的数据转编码
     *
     * @param path
     */
    public void startCameraEncoder(String path) {
        // Has an effect only when openCamera built a CameraEncoder in the render_pbo_error == 1
        // mode; otherwise it does nothing, as do stopCameraEncoder and isCameraEncoder, which then
        // returns false.
        if (cameraEncoder != null) {
            cameraEncoder.startEncoder(path);
        }
    }

    public void stopCameraEncoder(String path, String coverPath) {
        if (cameraEncoder != null) {
            cameraEncoder.stopEncoder(path, coverPath);
        }
    }

    /**
     * 返回是否正在转编码
     */
    public boolean isCameraEncoder() {
        if (cameraEncoder != null) {
            return cameraEncoder.isEncoder();
        }
        return false;
    }

    /**
     * 镜像翻转
     *
     * @param mirror
     */
    public void mirror(boolean mirror) {

        // Only the video filter is mirrored; translateEdge then re-clamps the overlaid layer.
        videoDisplayFilter.setDrawMirror(mirror);
        translateEdge();
        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onMirror(mirror);
        }
        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onMirror(mirror);
        }

    }

    /**
     * 缩放显示
     *
     * @param ratio : 1 以内， 缩小，比1大， 就放大
     */
    public void setScaleValue(final float ratio, float autoRatio) {
        // Both filters get the same ratio and auto ratio, and so do both listeners.
        cameraDisplayFilter.setScaleValue(ratio, autoRatio);
        videoDisplayFilter.setScaleValue(ratio, autoRatio);
        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onSetScaleValue(ratio, autoRatio);
        }
        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onSetScaleValue(ratio, autoRatio);
        }
    }


    public void initScale() {
    }

    public void setScale(double ratio) {
    }

    /**
     * 改变旋转角度
     *
     * @param degress
     * @param followType
     * @param offsetDegress
     * @param animate
     */
    public void changeDegress(int degress, int followType, int offsetDegress, boolean animate) {
        // Only the video filter turns; translateEdge runs after the listeners so the overlaid
        // layer is clamped to the turned layout.
        videoDisplayFilter.changeDegress(degress, followType, offsetDegress, animate);
        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onChangeDegress(degress, followType, offsetDegress, animate);
        }
        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onChangeDegress(degress, followType, offsetDegress, animate);
        }
        translateEdge();

    }

    /**
     * The video filter gets recordType with -1 for both follow arguments and the fullscreen
     * setting; the code listener gets 0 and the live listener gets followType, offsetDegress and
     * animate.
     */
    public void changeDegress(int recordType, int followType, int offsetDegress, int rotateType, boolean animate) {
        videoDisplayFilter.changeDegress(recordType, -1, -1, MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen);
        if (onCodeRunnableListener != null) {
            onCodeRunnableListener.onChangeDegress(0);
        }
        if (onLiveRunnableListener != null) {
            onLiveRunnableListener.onChangeDegress(followType, offsetDegress, animate);
        }
        translateEdge();

    }

    // 根据镜头方向、跟随模式及前后置计算旋转角度，degress 不参与计算
    public int getFoucesRotate(int rotate, int degress, boolean front) {

        // down is true when LENDIR equals 1. Rotation 0 becomes 180 only when down, front and the
        // following model is not "5"; 90 becomes 270 and 180 becomes 0 when down and front. For
        // 270, model "5" gives 0 when not down and 270 when down; other models give 90 when down
        // and front, else 270. Other rotations give 0.
        boolean down = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR == 1;

        switch (rotate) {
            case 0:
                if ("5".equals(MotioncameraAccount.getInstance().userInfo.getFollowingModel()) || !down || !front) {
                    return 0;
                }
                return 180;
            case 90:
                if (!down || !front) {
                    return 90;
                }
                return 270;
            case 180:
                if (down && front) {
                    return 0;
                }
                return 180;
            case 270:
                if ("5".equals(MotioncameraAccount.getInstance().userInfo.getFollowingModel())) {
                    // 跟随
                    if (!down) {
                        return 0;
                    }
                } else if (down && front) {
                    return 90;
                }
                return 270;
            default:
                return 0;
        }
    }


    /**
     * 根据镜头方向、跟随模式及前后置计算画面旋转角度
     *
     * @param rotate
     * @param followType
     * @param degress
     * @param front
     * @return
     */
    public static int getFoucesRotate1(int rotate, int followType, int degress, boolean front) {

        // Maps rotate and followType to a result in steps of 90; a rotate or followType outside 0,
        // 90, 180 and 270 falls through to 0. For rotate 0, following model "5" or not down gives
        // 0.
        boolean down = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR == 1;


        if (rotate == 0) {
            if ("5".equals(MotioncameraAccount.getInstance().userInfo.getFollowingModel())) {
                // 跟随
                return 0;
            } else {
                if (!down) {
                    return 0;
                }
                // When down, the front result for followType 0, 90, 180, 270 is 90, 0, 270, 180,
                // and the back result is that value plus 180 modulo 360.
                if (followType == 0) {
                    if (front) {
                        return 90;
                    }
                    return 270;
                } else if (followType == 90) {
                    if (front) {
                        return 0;
                    }
                    return 180;
                } else if (followType == 180) {
                    if (front) {
                        return 270;
                    }
                    return 90;
                } else if (followType == 270) {
                    if (front) {
                        return 180;
                    }
                    return 0;
                }
            }
        } else if (rotate == 90) {
            // Not down gives (360 - followType) % 360, so followType 90 gives 270. When down, a
            // front camera gets 180, 90, 0, 270 and a back camera gets the same values as not
            // down.
            if (!down) {
                // 不颠倒
                if (followType == 0) {
                    return 0;
                } else if (followType == 90) {
                    return 270;
                } else if (followType == 180) {
                    return 180;
                } else if (followType == 270) {
                    return 90;
                }
            } else {
                if (followType == 0) {
                    if (front) {
                        return 180;
                    }
                    return 0;
                } else if (followType == 90) {
                    if (front) {
                        return 90;
                    }
                    return 270;
                } else if (followType == 180) {
                    if (front) {
                        return 0;
                    }
                    return 180;
                } else if (followType == 270) {
                    if (front) {
                        return 270;
                    }
                    return 90;
                }
            }

        } else if (rotate == 180) {
            // Not down maps 0, 90, 180, 270 to 90, 0, 270, 180; when down, a front camera gets
            // 270, 180, 90, 0 and a back camera the not-down values.
            if (!down) {
                if (followType == 0) {
                    return 90;
                } else if (followType == 90) {
                    return 0;
                } else if (followType == 180) {
                    return 270;
                } else if (followType == 270) {
                    return 180;
                }
            } else {
                if (followType == 0) {
                    if (front) {
                        return 270;
                    }
                    return 90;
                } else if (followType == 90) {
                    if (front) {
                        return 180;
                    }
                    return 0;
                } else if (followType == 180) {
                    if (front) {
                        return 90;
                    }
                    return 270;
                } else if (followType == 270) {
                    if (front) {
                        return 0;
                    }
                    return 180;
                }
            }


        } else if (rotate == 270) {
            // With following model "5", followType 90 gives 90, any followType other than 90 and
            // 270 passes degress through when it is 90 or 270, and everything else gives 270,
            // whatever down and front are.
            if ("5".equals(MotioncameraAccount.getInstance().userInfo.getFollowingModel())) {
                // 跟随
                if (followType != 270) {
                    if (followType == 90) {
                        return 90;
                    }
                    if (degress == 90 || degress == 270) {
                        return degress;
                    }
                }
                return 270;
            } else {

                // Other models: not down maps 0, 90, 180, 270 to 180, 90, 0, 270; down with a
                // front camera gives 0, 270, 180, 90, and down with a back camera repeats the
                // not-down values.
                if (!down) {
                    if (followType == 0) {
                        return 180;
                    } else if (followType == 90) {
                        return 90;
                    } else if (followType == 180) {
                        return 0;
                    } else if (followType == 270) {
                        return 270;
                    }
                } else {
                    if (followType == 0) {
                        if (front) {
                            return 0;
                        }
                        return 180;
                    } else if (followType == 90) {
                        if (front) {
                            return 270;
                        }
                        return 90;
                    } else if (followType == 180) {
                        if (front) {
                            return 180;
                        }
                        return 0;
                    } else if (followType == 270) {
                        if (front) {
                            return 90;
                        }
                        return 270;
                    }
                }

            }
        }
        return 0;
    }

    /**
     * Receives the flipped capture from onDrawFrame on the GL thread.
     */
    public interface AddPointBitmp {
        void returnBitmap(Bitmap bitmap);
    }
}
