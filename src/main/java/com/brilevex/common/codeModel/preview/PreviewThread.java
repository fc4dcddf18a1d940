/*
 * Runs an offscreen OpenGL ES renderer on its own looper thread. It draws a camera layer and a
 * video layer, each through a CustomColorFilter, reads the result back as RGBA pixels and passes
 * them to up to three listeners. startPreview starts the thread, waits until its handler exists,
 * then queues MSG_CONTEXT so the EGL core and offscreen surface are built on that thread, sharing
 * the caller's EGLContext. Each framePreview call then queues one draw. Most other public methods
 * forward layout, rotation, scale and position changes to the two filters on the caller's thread,
 * scaling sizes and points by mFrameScale. stopPreview queues release, which frees the EGL objects
 * and then ends the looper.
 */
package com.brilevex.common.codeModel.preview;

import android.graphics.Point;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilevex.common.codeModel.encoder.DisplayRotation;
import com.brilevex.common.codeModel.encoder.EglCore;
import com.brilevex.common.filter.CustomColorFilter;
import com.brilevex.common.utils.CustomFilterInfo;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.OpenGLUtils;
import com.brilevex.common.utils.Rotation;
import com.brilevex.common.utils.TextureRotationUtil;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * 渲染线程
 */
public class PreviewThread implements Runnable{

	private static final String TAG = "PreviewThread";
	/**
	 * Guards mReady, mRunning and encodeHandler between the starting thread and the render thread;
	 * startPreview waits on it until run has created the handler.
	 */
	private final Object mReadyFence = new Object();
	/**
	 * Held by the handler around each onDraw and by releaseDisplayFilter, so a filter is not
	 * destroyed while a draw queued here is running.
	 */
	private final Object mDrawFence = new Object();
	private boolean mReady;
	private boolean mRunning;
	private EGLContext mEglContext;
	private int mWidth;
	private int mHeight;
	private EncoderHandler encodeHandler;
	private EglCore mEglCore;
	private OffscreenSurface offscreenSurface;
	private CustomColorFilter cameraDisplayFilter;
	private CustomColorFilter videoDisplayFilter;
	/**
	 * Readback buffer handed in turn to every listener and reused across frames; setEglContext
	 * reallocates it for each new surface size.
	 */
	private IntBuffer mIntBuffer;
	private int mTextureId;
	private boolean hasOpenCamera;
	private OnPixelReaderListener onPixelReaderListener;
	/**
	 * Set when a null pixel listener is passed; the old listener is cleared by onDraw only after
	 * it has received one more frame.
	 */
	private boolean isStopPixelReaderListener = false;
	private onTrackListener onTrackListener;

	/**
	 * Factor applied to every size and point sent to the filters, e.g. a 1080x1920 surface at 0.2
	 * becomes a 216x384 offscreen buffer.
	 */
	private float mFrameScale = SCALE_P;
	private boolean isTracking = false;
	/**
	 * Starts true, so framePreview and init(EGLContext, ...) do nothing until startPreview has
	 * run.
	 */
	private boolean isStop = true;
	private int currentDegress;
	private boolean addBlackFrame = false;

	private static final float SCALE_P = 0.2f;

	/**
	 * Message codes dispatched by EncoderHandler on the render thread.
	 */
	private static final int MSG_FRAMEPREVIEW = 0x01;							//图像刷新
	private static final int MSG_STOPPREVIEW = 0x02;							//停止预览
	private static final int MSG_CONTEXT = 0x03;								//创建OPENGL环境
	private static final int MSG_TEXTUREID = 0x04;
	private static final int MSG_LISTENER = 0x05;

	private static final int MSG_INITFILTER = 0x0;
	private static final int MSG_QUIT = 0x08;
	private static final int MSG_CHANGE_FILTER = 0x09;

	public boolean isHasOpenCamera() {
		return hasOpenCamera;
	}

	/**
	 * Builds the camera filter with type 1 and the video filter with type 0, both at the default
	 * scale, and fills the vertex and texture coordinate buffers.
	 */
	public PreviewThread() {
		super();
		mFrameScale = SCALE_P;
		addBlackFrame = false;
		cameraDisplayFilter = new CustomColorFilter(1);
		videoDisplayFilter = new CustomColorFilter(0);
		cameraDisplayFilter.setFrameScale(mFrameScale);
		videoDisplayFilter.setFrameScale(mFrameScale);

		//初始化buffer
		if(mGLCubeBuffer == null){ //初始化的时候为空
			// Four bytes per float in native byte order, as GL vertex data in a direct buffer
			// requires.
			mGLCubeBuffer = ByteBuffer.allocateDirect(OpenGLUtils.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			mGLCubeBuffer.put(OpenGLUtils.CUBE).position(0);
		}
		if(mGLTextureBuffer == null){
			mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			mGLTextureBuffer.position(0);
			// Loads the 90-degree rotation coordinates from TextureRotationUtil, with its first
			// flip flag set, and rewinds for reading.
			mGLTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.ROTATION_90, true, false)).position(0);
		}
	}

	/**
	 * Passing null does not drop the listener at once; it stays set until onDraw has delivered one
	 * further frame, then onDraw clears it.
	 */
	public void setOnPixelReaderListener(OnPixelReaderListener onPixelReaderListener) {
		if (onPixelReaderListener == null) {
			isStopPixelReaderListener = true;
		} else {
			isStopPixelReaderListener = false;
			this.onPixelReaderListener = onPixelReaderListener;
		}
	}

	private OnTimeLapseListener onTimeLapseListener;
	private boolean isStopTimeLapseListener = false;
	private boolean isStopTrackListener = false;

	/**
	 * Same deferred-removal rule as the pixel listener: null marks the time-lapse listener for
	 * removal after its next frame.
	 */
	public void setOnTimeLapseListener(OnTimeLapseListener onTimeLapseListener) {
		if (onTimeLapseListener == null) {
			isStopTimeLapseListener = true;
		} else {
			isStopTimeLapseListener = false;
			this.onTimeLapseListener = onTimeLapseListener;
		}

	}

	/**
	 * Same deferred-removal rule for the tracking listener, which onDraw calls first of the three
	 * each frame.
	 */
	public void setOnTrackListener(onTrackListener onTrackListener) {
		if (onTrackListener == null) {
			isStopTrackListener = true;
		} else {
			isStopTrackListener = false;
			this.onTrackListener = onTrackListener;
		}
	}

	public float getFrameScale() {
		return mFrameScale;
	}

	/**
	 * Only later size calls use the new factor; mWidth and mHeight keep their old values until
	 * setSurfaceSize runs again.
	 */
	public void setFrameScale(float frameScale) {
		this.mFrameScale = frameScale;
		if (cameraDisplayFilter != null) {
			cameraDisplayFilter.setFrameScale(mFrameScale);
		}
		if (videoDisplayFilter != null) {
			videoDisplayFilter.setFrameScale(mFrameScale);
		}
	}

	public boolean isAddBlackFrame() {
		return addBlackFrame;
	}

	public void setAddBlackFrame(boolean addBlackFrame) {
		// The flag is forwarded to both filters as their custom colour setting.
		this.addBlackFrame = addBlackFrame;
		if (cameraDisplayFilter != null) {
			cameraDisplayFilter.setAddCustomColor(addBlackFrame);
		}
		if (videoDisplayFilter != null) {
			videoDisplayFilter.setAddCustomColor(addBlackFrame);
		}
	}

	public void cameraChangeStatus(boolean hasOpen, int width, int height) {
		// Opening sets the camera filter's display size and both filters' forward size to the
		// scaled camera size; closing only clears the flag, which makes onDraw skip the camera
		// layer and swapDisplay do nothing.
		this.hasOpenCamera = hasOpen;
		if (hasOpenCamera) {
			cameraDisplayFilter.initDisplay(width * mFrameScale, height * mFrameScale);
			cameraDisplayFilter.setForWardSize(width * mFrameScale, height * mFrameScale);
			videoDisplayFilter.setForWardSize(width * mFrameScale, height * mFrameScale);
		}
	}

	private FloatBuffer mGLCubeBuffer;
	private FloatBuffer mGLTextureBuffer;

	@Override
	public void run() {
		// The looper must exist before the handler is built, so the handler binds to this thread.
		Looper.prepare();
		synchronized (mReadyFence) {
			encodeHandler = new EncoderHandler(this);
			mReady = true;
			// Wakes startPreview, which is blocked waiting for the handler.
			mReadyFence.notify();
		}
		// Blocks here, running queued messages, until MSG_QUIT quits the looper.
		Looper.loop();

		Log.w(TAG, "Encoder thread exiting");

		synchronized (mReadyFence) {
			// Resetting both flags lets a later startPreview start a new thread.
			mReady = mRunning = false;
			encodeHandler = null;
		}
	}

	/**
	 * 预览渲染绘制
	 */
	private void onDraw() {
		// Runs on the render thread under mDrawFence: draws both layers into the offscreen
		// surface, reads the pixels back, hands them to each listener, then swaps buffers.
		try {

			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

			// The camera filter's display location decides the draw order: at 0 the camera layer
			// goes first and the video layer is drawn over it, otherwise the reverse. A filter
			// reporting a size error is skipped.
			if (cameraDisplayFilter.getDisplayLocation() == 0) {
				if (!cameraDisplayFilter.isErrorFromSize() && hasOpenCamera) {
					cameraDisplayFilter.draw(false);
				}
				if (!videoDisplayFilter.isErrorFromSize()) {
					videoDisplayFilter.draw(false);
				}
			} else {
				if (!videoDisplayFilter.isErrorFromSize()) {
					videoDisplayFilter.draw(false);
				}
				if (!cameraDisplayFilter.isErrorFromSize() && hasOpenCamera) {
					cameraDisplayFilter.draw(false);
				}
			}

			// Allocated lazily because release sets the buffer to null; otherwise rewound for
			// reuse.
			if (mIntBuffer == null) {
				mIntBuffer = IntBuffer.allocate(mWidth * mHeight * 4);
			} else {
				mIntBuffer.position(0);
			}

			/**
			 * 使用像素传递来提取渲染的图像
			 * */
			GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mIntBuffer);//RGBA
			// Rewound before each listener because a consumer may move the position while reading.
			mIntBuffer.position(0);
			if (onTrackListener != null) {
				onTrackListener.onTrackFrame(mIntBuffer, mWidth, mHeight);
				if (isStopTrackListener) {
					this.onTrackListener = null;
				}
			}
			mIntBuffer.position(0);
			if (onPixelReaderListener != null) {
				onPixelReaderListener.onPixelReader(mIntBuffer,mWidth,mHeight);
				if (isStopPixelReaderListener) {
					this.onPixelReaderListener = null;
				}
			}
			mIntBuffer.position(0);
			if (onTimeLapseListener != null) {
				onTimeLapseListener.onPixelReader(mIntBuffer,mWidth,mHeight);
				if (isStopTimeLapseListener) {
					this.onTimeLapseListener = null;
				}
			}
			offscreenSurface.swapBuffers();
		}catch (RuntimeException e){
			e.printStackTrace();
		}

	}

	/**
	 * 判断是否可以关闭
	 */
	public boolean canClose(boolean isOpenTrack) {
		// Without tracking this is true when either the pixel or the time-lapse listener is unset.
		// With tracking it is true when exactly one of the three listeners is set, or when the
		// tracking and pixel listeners are both unset; e.g. tracking and pixel set gives false.
		if (!isOpenTrack) {
			return onPixelReaderListener == null || onTimeLapseListener == null;
		}
		if (onTrackListener != null && onPixelReaderListener == null && onTimeLapseListener == null) {
			return true;
		}
		if (onTrackListener == null && onPixelReaderListener != null && onTimeLapseListener == null) {
			return true;
		}
		if (onTrackListener == null && onPixelReaderListener == null && onTimeLapseListener != null) {
			return true;
		}
		return onTrackListener == null && onPixelReaderListener == null;
	}

	/**
	 * 绑定渲染
	 */
	public void framePreview() {

		// Frames requested before the thread is ready or after stopPreview are dropped; each
		// accepted call queues one draw message.
		if (!mReady || isStop) {
			return;
		}

		// Local copy because run sets encodeHandler to null when the looper exits.
		EncoderHandler handler = encodeHandler;
		if (handler == null) {
			return;
		}
		handler.sendEmptyMessage(MSG_FRAMEPREVIEW);		//加载图像渲染处理
	}

	public int startPreview(EGLContext sharedContext, int width, int height) {

		// Returns -1 if a render thread is already running, otherwise 0 once the handler exists
		// and the context message is queued.
		Log.d(TAG, "Encoder: startRecording()");
		synchronized (mReadyFence) {
			if (mRunning) {
				Log.w(TAG, "Encoder thread already running");
				return -1;
			}
			mRunning = true;
			new Thread(this, "TextureEncoder").start();
			// The loop re-checks mReady after each wakeup, and interrupts are ignored so the wait
			// continues until run signals.
			while (!mReady) {
				try {
					mReadyFence.wait();
				} catch (InterruptedException e) {
					// ignore
				}
			}
			isStop = false;
			// The context goes in a field that the handler reads when MSG_CONTEXT runs; width and
			// height travel as arg1 and arg2.
			this.mEglContext = sharedContext;
			encodeHandler.sendMessage(encodeHandler.obtainMessage(MSG_CONTEXT, width, height));
		}
		return 0;
	}

	/**
	 * 停止渲染线程 保存资源
	 */
	public void stopPreview() {

		Log.d(TAG, "stopPreview: isStop = " + isStop + " , encodeHandler = " + encodeHandler);
		// isStop is set before queuing so later framePreview calls queue nothing; release itself
		// runs on the render thread.
		if (!isStop && encodeHandler != null) {
			isStop = true;
			encodeHandler.sendEmptyMessage(MSG_STOPPREVIEW);
		}
	}

	/**
	 *  Release encoder resources.
	 *  释放资源
	 */
	public void release() {

		Log.d(TAG, "release: offscreenSurface = " + offscreenSurface + " , mEglCore = " +  mEglCore);
		// EGL objects are freed only when both exist; the readback buffer is dropped with them.
		if (this.offscreenSurface != null && mEglCore != null) {
			this.offscreenSurface.releaseEglSurface();
			mEglCore.release();

			offscreenSurface = null;
			mEglCore = null;
			if (this.mIntBuffer != null) {
				this.mIntBuffer.clear();
				mIntBuffer = null;
			}
		}
		// MSG_QUIT is queued only after the EGL surface and core are released, so the looper
		// ends after the GL resources are freed.
		EncoderHandler handler = encodeHandler;
		if (handler != null) {
			handler.sendEmptyMessage(MSG_QUIT);
		}
	}

	public  void initCamera(int mTextureId, float offsettop) {
	}

	/**
	 * 初始化
	 * @param ints
	 * @param width
	 * @param height
	 */
	public void init(int[] ints, int width, int height) {

		// Texture IDs are assigned before setSurfaceSize sizes the filters' output.
		initFilter(ints);
		initCamera(1, 0.5f);
		setSurfaceSize(width, height);
	}

	public void setEGLContext(EGLContext eglContext) {
		this.mEglContext = eglContext;
	}

	/**
	 * 初始化filter
	 */
	public void initFilter(int[] ints) {
		// ints[0] becomes the camera texture and ints[1] the video texture, so the array needs at
		// least two entries.
		if (ints == null || cameraDisplayFilter == null || videoDisplayFilter == null) {
			Log.e(TAG, "initFilter: " + cameraDisplayFilter + " , " + videoDisplayFilter);
			return ;
		}
		cameraDisplayFilter.setTextureId(ints[0]);
		videoDisplayFilter.setTextureId(ints[1]);
	}

	/**
	 *设置surface大小
	 * @param width
	 * @param height
	 */
	public void setSurfaceSize(int width, int height) {

		Log.d(TAG, "setSurfaceSize: " + width + " , " + height + " , " + mFrameScale);
		// The cast truncates, e.g. 1080 * 0.2 gives 216; both filters get the same scaled output
		// size.
		mWidth = (int) (width * mFrameScale);
		mHeight = (int) (height * mFrameScale);
		cameraDisplayFilter.onOutputSizeChanged(mWidth, mHeight);
		videoDisplayFilter.onOutputSizeChanged(mWidth, mHeight);
		Log.d(TAG, "setSurfaceSize: " + mWidth + " , " + mHeight);
	}

	/**
	 * 设置相机起始方向
	 * @param displayRotation			相机角度
	 * @param offSetDegress				offset
	 */
	public void setCameraRotation(DisplayRotation displayRotation, int offSetDegress) {

		Log.d(TAG, "setCameraRotation: displayRotation = " + displayRotation.toString() + " , cameraDisplayFilter = " + cameraDisplayFilter.getDisplayType());
		//offset 180
		int oritation = displayRotation.getDegress() + 180;
		if (oritation >= 360) {
			oritation -= 360;
		}
		boolean isFlipHorizontal = !displayRotation.isFlipH();
		cameraDisplayFilter.changedRotation(oritation, isFlipHorizontal, false);

		Log.d(TAG, "setCameraRotation: front_sensor_orientation_offset = " + offSetDegress + " , cameraRotation = " + oritation);
		// Video orientation adds 180 only below 180, e.g. 90 becomes 270 while 270 stays 270.
		int videoOriention = displayRotation.getDegress();
		if (displayRotation.getDegress() < 180) {
			videoOriention += 180;
		}
		if (videoOriention >= 360) {
			videoOriention -= 360;
		}
		// An offset of -1 makes the video layer reuse the camera orientation instead of its own.
		if (offSetDegress != -1) {
			if (videoOriention >= 360) {
				videoOriention -= 360;
			}
			videoDisplayFilter.changedRotation(videoOriention, true, false);
		} else {
			videoDisplayFilter.changedRotation(oritation, true, false);
		}

		cameraDisplayFilter.initRoundBuffer(displayRotation.isFront(), oritation, isFlipHorizontal, false);
		if (offSetDegress != -1) {
			videoDisplayFilter.initRoundBuffer(displayRotation.isFront(), videoOriention, false, true);
		} else {
			videoDisplayFilter.initRoundBuffer(displayRotation.isFront(), oritation, false, true);
		}
	}

	/**
	 * 设置显示宽高
	 * @param mode
	 * @param width
	 * @param height
	 */
	public void setDisplaySize(int mode, int width, int height) {

		width = (int) (width * mFrameScale);
		height = (int) (height * mFrameScale);
		Log.d(TAG, "setDisplaySize: handleFrameAvaliable "  + width + " , " + height + " , " + mode);
		// Mode 2 checks the camera filter's location and any other mode checks the video filter's;
		// only when that location is 0 do both filters get the scaled size.
		if (mode == 2) {
			if (cameraDisplayFilter.getDisplayLocation() == 0) {
				cameraDisplayFilter.onOutputSizeChanged(width, height);
				videoDisplayFilter.onOutputSizeChanged(width, height);
			}
		} else {
			if (videoDisplayFilter.getDisplayLocation() == 0) {
				cameraDisplayFilter.onOutputSizeChanged(width, height);
				videoDisplayFilter.onOutputSizeChanged(width, height);
			}
		}
	}

	public void setDefaultScale(int displayType, float defScale, float fixHeight, float disY, boolean isBackward) {
		// The filter whose display type matches takes the scale; any other type goes to the video
		// filter.
		if (cameraDisplayFilter.getDisplayType() == displayType) {
			cameraDisplayFilter.setDefaultScale(defScale, fixHeight, disY, isBackward);
		} else {
			videoDisplayFilter.setDefaultScale(defScale, fixHeight, disY, isBackward);
		}
	}

	/**
	 * 全屏模式切换
	 * @param isFull
	 * @param fullWidth
	 * @param fullHeight
	 */
	public void formatFullScreen(boolean isFull, int fullWidth, int fullHeight) {

		if (cameraDisplayFilter == null || videoDisplayFilter == null) {
			Log.e(TAG, "formatFullScreen: cameraDisplayFilter = " + cameraDisplayFilter + " , videoDisplayFilter = " + videoDisplayFilter);
			return ;
		}
		cameraDisplayFilter.setFullDevice(isFull);
		videoDisplayFilter.setFullDevice(isFull);
		// Both filters get the full-screen flag, but only the filter at location 1 rebuilds its
		// canvas.
		if (cameraDisplayFilter.getDisplayLocation() == 1) {
			cameraDisplayFilter.initCanvas(fullWidth, fullHeight);
		} else {
			videoDisplayFilter.initCanvas(fullWidth, fullHeight);
		}

	}

	/**
	 * 录制尺寸改变
	 * @param full
	 * @param fullW
	 * @param fullH
	 */
	public void videoSizeChange(boolean full, int fullW, int fullH) {
		if (videoDisplayFilter == null || cameraDisplayFilter == null) {
			Log.e(TAG, "setVideoSize: videoDisplayFilter = " + videoDisplayFilter + " , cameraDisplayFilter = " + cameraDisplayFilter);
			return ;
		}
		// Backward size is passed unscaled, unlike the forward size set in cameraChangeStatus.
		cameraDisplayFilter.setBackWardSize(fullW, fullH);
		videoDisplayFilter.setBackWardSize(fullW, fullH);

		// The filter not at location 1 gets its display and canvas set first; formatFullScreen
		// then applies the full flag and rebuilds the location-1 filter's canvas, which is
		// initialised again after it.
		if (cameraDisplayFilter.getDisplayLocation() == 1) {
			videoDisplayFilter.initDisplay(fullW, fullH);
			videoDisplayFilter.initCanvas(fullW, fullH);
			formatFullScreen(full, fullW, fullH);

			cameraDisplayFilter.initCanvas(fullW, fullH);
		} else {
			cameraDisplayFilter.initDisplay(fullW, fullH);
			cameraDisplayFilter.initCanvas(fullW, fullH);
			formatFullScreen(full, fullW, fullH);

			videoDisplayFilter.initCanvas(fullW, fullH);
		}
	}

	/**
	 * display纹理方向
	 * @param forwardScreen
	 * @param displayType
	 * @param degress
	 * @param x
	 * @param y
	 */
	public void changeDisplayRotation(boolean forwardScreen, int displayType, int degress, boolean x, boolean y) {

		currentDegress = degress;
		Log.d(TAG, "changeDisplayRotation: isFront = " + forwardScreen + " , displayType = " + displayType + " , degress = " + degress + " , flipH = " + x + " , flipV = " + y);
		// Same orientation rules as setCameraRotation: the camera filter gets degrees plus 180
		// wrapped (90 gives 270), and the video filter adds 180 only below 180 (0 gives 180, 200
		// stays 200).
		boolean isHorzontal = !x;
		if (cameraDisplayFilter.getDisplayType() == displayType) {
			Log.d(TAG, "changeDisplayRotation: 111");
			int oritation = degress + 180;
			if (oritation >= 360) {
				oritation -= 360;
			}
			cameraDisplayFilter.changedRotation(oritation, isHorzontal, false);
			cameraDisplayFilter.initRoundBuffer(forwardScreen, oritation, isHorzontal, false);
		} else {
			Log.d(TAG, "changeDisplayRotation: 222");
			int oritation = degress;
			if (oritation < 180) {
				oritation += 180;
			}
			if (oritation >= 360) {
				oritation -= 360;
			}
			videoDisplayFilter.changedRotation(oritation, true, false);
			videoDisplayFilter.initRoundBuffer(forwardScreen, oritation, false, true);
		}
	}

	/**
	 * 初始化相对定位
	 * @param mode
	 * @param offset
	 */
	public void initDownOffset(int mode, Point offset)  {

		// The camera filter takes the offset when its location equals mode; otherwise the video
		// filter does.
		if (cameraDisplayFilter.getDisplayLocation() == mode) {
			cameraDisplayFilter.initDownOffset(offset);
		} else {
			videoDisplayFilter.initDownOffset(offset);
		}
	}

	/**
	 * 设置关注点
	 * @param currentPointX
	 * @param currentPointY
	 */
	public void setCurrentPoint(float currentPointX, float currentPointY) {

		// The point is scaled into offscreen coordinates and sent to the filter at location 1, or
		// else to the video filter.
		if (cameraDisplayFilter.getDisplayLocation() == 1) {
			cameraDisplayFilter.setCenterFromDevice(currentPointX * mFrameScale, currentPointY * mFrameScale);
		} else {
			videoDisplayFilter.setCenterFromDevice(currentPointX * mFrameScale, currentPointY * mFrameScale);
		}
	}

	/**
	 * 判断跟随位移
	 * @param mode
	 * @param onScrollPoint
	 */
	public void setTranslate(int mode, Point onScrollPoint, boolean isAlpha) {
		// Any exception from the filters is logged so a scroll update cannot escape to the caller.
		try {
			if (cameraDisplayFilter.getDisplayLocation() == mode) {
				cameraDisplayFilter.setTranslateValue(onScrollPoint, isAlpha,true);
			} else {
				videoDisplayFilter.setTranslateValue(onScrollPoint, isAlpha,true);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 焦点交换
	 */
	public void swapDisplay() {
		// Both branches swap the two filters' CustomFilterInfo; nothing happens while the camera
		// is closed.
		if (!hasOpenCamera) {
			return ;
		}
		if (cameraDisplayFilter.getDisplayLocation() == 0) {
			CustomFilterInfo cameraParams = cameraDisplayFilter.getCustomFilterInfo();
			CustomFilterInfo videoParams = videoDisplayFilter.getCustomFilterInfo();
			cameraDisplayFilter.setCustomFilterInfo(videoParams);
			videoDisplayFilter.setCustomFilterInfo(cameraParams);
		} else {
			CustomFilterInfo cameraParams = videoDisplayFilter.getCustomFilterInfo();
			CustomFilterInfo videoParams = cameraDisplayFilter.getCustomFilterInfo();
			cameraDisplayFilter.setCustomFilterInfo(cameraParams);
			videoDisplayFilter.setCustomFilterInfo(videoParams);
		}

	}

	/**
	 * drawflip
	 * @param isMirror
	 */
	public void mirror(boolean isMirror) {
		// Only the video layer is mirrored.
		videoDisplayFilter.setDrawMirror(isMirror);
	}

	/**
	 * 纹理旋转
	 * @param drawOritation
	 * @param isLandscape
	 */
	public void changeDegress(int drawOritation, boolean isLandscape) {
		// 90 and 270 are exchanged and every other angle passes through; -1, -1 means no explicit
		// position.
		int oritation = drawOritation;
		if (drawOritation == 270) {
			oritation = 90;
		} else if (drawOritation == 90) {
			oritation = 270;
		}
		videoDisplayFilter.changeDegress(oritation, -1, -1, isLandscape);
	}

	/**
	 * 纹理旋转+精确定位
	 * @param drawOritation
	 * @param disX
	 * @param disY
	 * @param isLandscape
	 */
	public void changeDegress(int drawOritation, int disX, int disY, boolean isLandscape) {

		// Same 90/270 exchange, but with the given position passed on.
		int oritation = drawOritation;
		if (drawOritation == 270) {
			oritation = 90;
		} else if (drawOritation == 90) {
			oritation = 270;
		}
		videoDisplayFilter.changeDegress(oritation, disX, disY, isLandscape);
	}

	/**
	 * 设置filter放大缩小
	 *
	 * @param scaleX
	 * @param scaleY
	 */
	public void setScaleValue(float scaleX, float scaleY) {

		// Both layers get the same scale.
		cameraDisplayFilter.setScaleValue(scaleX, scaleY);
		videoDisplayFilter.setScaleValue(scaleX, scaleY);
	}

	public void setScale(int cameraScale, double b) {

	}

	public void initScale(int cameraType) {
	}

	public void releaseDisplayFilter() {
		// Taking mDrawFence waits for any draw in progress before the filters are destroyed.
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
	 * 设置当前context
	 */
	public int init(EGLContext eglContext, int width, int height) {
		// Returns -1 while stopped; otherwise it needs a handler from a prior startPreview and
		// queues a rebuild of the context at the new size.
		if (isStop) {
			return -1;
		}
		this.mEglContext = eglContext;
		encodeHandler.sendMessage(encodeHandler.obtainMessage(MSG_CONTEXT, width,height));
		return 0;
	}

	private void setEglContext(EGLContext mEglContext, int width, int height) {

		/**
		 * 创建OPENGL环境
		 */
		Log.d(TAG, "setEglContext - 1: " + width + " , " + height);
		// A null context leaves the current surface and core untouched.
		if (mEglContext == null) {
			Log.e(TAG, "setEglContext: eglContext = null" );
			return ;
		}
		setSurfaceSize(width, height);
		Log.d(TAG, "setEglContext - 2: " + mWidth + " , " + mHeight);
		// Any previous surface and core are released first, so a repeated MSG_CONTEXT replaces
		// them instead of adding more.
		if (offscreenSurface != null) {
			offscreenSurface.releaseEglSurface();
		}
		if (mEglCore != null) {
			mEglCore.release();
		}
		// The new core shares mEglContext, and the offscreen surface is created at the scaled
		// size.
		mEglCore = new EglCore(mEglContext, 1);
		offscreenSurface = new OffscreenSurface(mEglCore, mWidth, mHeight);
		// Making the surface current binds it to the render thread, which all later GL calls in
		// onDraw need.
		offscreenSurface.makeCurrent();
		mIntBuffer = IntBuffer.allocate(mWidth * mHeight * 4);
	}

	/**
	 * 设置track
	 */
	public void startTracking() {
		isTracking = true;
		Log.d(TAG, "startTracking: ");
	}

	public void stopTracking() {
		Log.d(TAG, "stopTracking: ");
		isTracking = false;
	}

	public static class EncoderHandler extends Handler {

		/**
		 * Holds the renderer weakly so that queued messages do not keep it reachable.
		 */
		private WeakReference<PreviewThread> previewThread;

		EncoderHandler(PreviewThread pThread) {
			previewThread = new WeakReference<>(pThread);
		}

		@Override
		public void handleMessage(Message msg) {

			PreviewThread encoder = previewThread.get();
			int what = msg.what;
			Object obj = msg.obj;
			switch (what) {
				case MSG_CONTEXT:
					// Reads the context that startPreview or init stored in the field before
					// queuing this message.
					encoder.setEglContext(encoder.mEglContext, msg.arg1, msg.arg2);
					break;
				case MSG_FRAMEPREVIEW:
					// Draws under mDrawFence so releaseDisplayFilter cannot destroy the filters
					// mid-frame.
					synchronized (encoder.mDrawFence) {
						encoder.onDraw();
					}
					break;
				case MSG_TEXTUREID:

					break;
				case MSG_STOPPREVIEW:
					// release frees the EGL objects and then queues MSG_QUIT, so stopping ends in
					// the looper quitting.
					encoder.release();
					break;
				case MSG_LISTENER:
					break;

				case MSG_CHANGE_FILTER:
					((Float) msg.obj).floatValue();
					break;

				case MSG_QUIT:
					Log.d(TAG, "handleMessage: MSG_QUIT --- ");
					Looper looper = Looper.myLooper();
					if (looper != null) {
						// Quitting returns control to run, which then clears the ready state.
						looper.quit();
					}
					break;
			}
		}
	}

	/**
	 * Receives the RGBA readback with its position at 0, sized by the scaled width and height.
	 */
	public interface OnPixelReaderListener {
		void onPixelReader(IntBuffer byteBuffer,int width, int height);
	}

	/**
	 * Same contract as the pixel listener; onDraw calls it last of the three each frame.
	 */
	public interface OnTimeLapseListener {
		void onPixelReader(IntBuffer byteBuffer,int width, int height);
	}

	/**
	 * Called first each frame with the same readback buffer and scaled size.
	 */
	public interface onTrackListener {
		void onTrackFrame(IntBuffer byteBuffer,int width, int height);
	}
}
