package com.brilevex.motioncamera.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.brilevex.common.codeModel.CodeBase;
import com.brilevex.common.codeModel.encoder.OnRendererCallback;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.encoder.MotionRender;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows OpenGL ES 2.0 output drawn by a MotionRender and turns touches into renderer actions. The
 * view draws only on request, so each available SurfaceTexture frame, clearFrame and requestFrame
 * call requestRender. The down position is kept in fields so move and up events can tell a drag (5
 * px or more on either axis) from a tap. Drags translate the rendered image, taps either post a
 * tracking event on EventBus or swap the display, and every release calls translateEdge. Touch
 * coordinates are mirrored when currentDegress is neither 0 nor 270.
 */
public class MotionSurfaceView extends GLSurfaceView implements
        SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback,
        View.OnTouchListener {

    private static final String TAG = "MyGLSurfaceView";
    private MotionRender motionRender;
    /**
     * Set from outside; getResultX and getResultY mirror touch coordinates for any value other
     * than 0 or 270.
     */
    private int currentDegress;
    private Context mContext;
    private int foucesRotate;
    /**
     * Remapped position of the last ACTION_DOWN, the reference point for the 5 px tap test in MOVE
     * and UP.
     */
    private float downX, downY;
    private RectF forwardRectF;
    private float renderMarginLeft, renderMarginTop, scaleX, scaleY;
    private BroadcastActionEvent broadcastActionEvent;
    /**
     * When true and render_pbo_error equals 1, a tap does not call swapDisplay.
     */
    private boolean isLiveStream;

    public void setLiveStream(boolean liveStream) {
        isLiveStream = liveStream;
    }

    public void setFoucesRotate(int degress) {
        foucesRotate = degress;
    }

    public void setCurrentDegress(int currentDegress) {
        this.currentDegress = currentDegress;
    }

    public MotionRender getMotionRender() {
        return motionRender;
    }

    public MotionSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public MotionSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Must come before setRenderer, and setRenderMode must come after it, because
        // GLSurfaceView only creates its render thread in setRenderer.
        setEGLContextClientVersion(2);
        motionRender = new MotionRender(this, context);
        setRenderer(motionRender);
        // In this mode a frame is drawn only after requestRender, so each new frame needs an
        // explicit request.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setOnTouchListener(this);

        // One event object is reused; each tracking tap sets its extra and posts it again.
        broadcastActionEvent = new BroadcastActionEvent("action_track_return_touch");
    }

    public void setCodeRunnableListener(CodeBase.OnCodeRunnableListener codeRunnableListener){
        if(motionRender != null) motionRender.setOnCodeRunnableListener(codeRunnableListener);
    }

    public void setLiveRunnableListener(CodeBase.OnCodeRunnableListener liveRunnableListener){
        if(motionRender != null) motionRender.setOnLiveRunnableListener(liveRunnableListener);
    }

    public void setCameraRenderCallback(OnRendererCallback cameraRenderCallback){
        if(motionRender != null) motionRender.setOnRendererCallback(cameraRenderCallback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // The renderer is notified only after the base class has handled the destroyed surface.
        motionRender.onSurfaceDestroy();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Each new SurfaceTexture frame schedules exactly one draw under RENDERMODE_WHEN_DIRTY.
        requestRender();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "on rotation changed");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = getResultX(event);
                downY = getResultY(event);
                Point downCurrentPoint = new Point();
                downCurrentPoint.set(getResultX(event), getResultY(event));
                if (motionRender != null) {
                    // The down point reaches the renderer before the early returns below, so it is
                    // passed on even when the event ends up consumed.
                    motionRender.initDownOffset(downCurrentPoint);
                    motionRender.setTranslate(downCurrentPoint, true);
                }
                // With no forward device rectangle the handler stops here and returns false,
                // skipping the final onTouchEvent call.
                if (Communication.getInstance().forwardDeviceRectF == null) {
                    return false;
                }
                // The rectangle counts only while selfieSwitch is on; a down inside it returns
                // true at once and consumes the event.
                if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch){
                    forwardRectF = Communication.getInstance().forwardDeviceRectF;
                } else {
                    forwardRectF = null;
                }
                if (forwardRectF != null) {
                    if (getResultX(event) >= forwardRectF.left && getResultX(event) <= forwardRectF.right
                            && getResultY(event) >= forwardRectF.top && getResultY(event) <= forwardRectF.bottom) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within 5 px of the down point on both axes are ignored; beyond that, only
                // single-pointer moves drag the image.
                if (Math.abs(getResultX(event) - downX) < 5 && Math.abs(getResultY(event) - downY) < 5) {
                } else {
                    if (event.getPointerCount() <= 1) {
                        Point currentPoint = new Point();
                        currentPoint.set(getResultX(event), getResultY(event));
                        motionRender.setTranslate(currentPoint, true);
                    }

                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN://多点
                int count = event.getPointerCount();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a release within 5 px on both axes; while tracking is on, it is posted
                // as an event tagged with this class name instead of swapping the display.
                if (Math.abs(getResultX(event) - downX) < 5 && Math.abs(getResultY(event) - downY) < 5) {
                    if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking) {
                        broadcastActionEvent.setExtra("MotionSurfaceView");
                        EventBus.getDefault().post(broadcastActionEvent);
                    } else {
                        // During a live stream with render_pbo_error equal to 1, taps leave the
                        // display unchanged.
                        if (!(isLiveStream && MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1)) {
                            if (motionRender != null) {
                                Point point = new Point();
                                point.set(getResultX(event), getResultY(event));
                                motionRender.swapDisplay();
                            }
                        }
                    }
                }
                // Runs after every release, whether tap or drag.
                if (motionRender != null) {
                    motionRender.translateEdge();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:

                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    private double sqrt(float x, float y) {
        // Euclidean length of (x, y), e.g. (3, 4) gives 5.0.
        return Math.sqrt((double) (x * x + y * y));
    }

    public void changeCameraRotation(int cameraSecondlyDegress, int displayRenderSecondlyRotationNum) {
        // queueEvent runs translateEdge on the GL render thread instead of the caller's thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (motionRender != null) {
                    motionRender.translateEdge();
                }
            }
        });
    }

    public void clearFrame() {
        motionRender.clearFrame();
        // Needed because in WHEN_DIRTY mode the cleared frame is not shown until a render is
        // requested.
        requestRender();
    }

    public void requestFrame() {
        requestRender();
    }

    /**
     * 兼容以前获取不同角度点击的X位置
     *
     * @param event
     * @return
     */
    private int getResultX(MotionEvent event) {
        // Mirrors horizontally for 90, 180 or any other value besides 0 and 270: with width 1080,
        // x = 100 becomes 980.
        if (currentDegress != 0 && currentDegress != 270) {
            return (int) (getWidth() - event.getX() * 1.0f);
        } else {
            return (int) (event.getX() * 1.0f);
        }
    }

    /**
     * 兼容以前获取不同角度点击的Y位置
     *
     * @param event
     * @return
     */
    private int getResultY(MotionEvent event) {
        // Same rule vertically: with height 1920, y = 100 becomes 1820.
        if (currentDegress != 0 && currentDegress != 270) {
            return (int) (getHeight() - event.getY() * 1.0f);
        } else {
            return (int) (event.getY() * 1.0f);
        }
    }

    public EGLContext getEglContext(){
        return motionRender.getEglContext();
    }
}
