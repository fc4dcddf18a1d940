/*
 * A drawing and touch layer that paints composition grid lines, lets the user drag out a rectangle
 * to choose a tracking target, paints the tracked target's box and any rectangles in
 * faceRectFList, and converts rectangles between view pixels and tracker coordinates. Touch events
 * build the drag rectangle in rectF. On release, trackCoordinate_grid maps it into tracker space
 * and passes it to the registered SurfaceGridViewLisener. Tracker results come back through the
 * trackFrame overloads into trackingRectF, which onDraw paints. Frame sizes come from the
 * Communication singleton and display options from the MotioncameraAccount settings, both read on
 * each call. The isCleanTrack flag, set by setTracking, initTracking and closeTracking, decides
 * whether incoming tracking strings are applied.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilevex.common.codeModel.TrackObject;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SurfaceGridViewLite extends View {

    private static final String TAG = "SurfaceGridView";
    private Paint paintGrid;
    /**
     * Grid style drawn by drawGridLine; uses the codes listed on setGridType.
     */
    private int gridType = 0;
    /**
     * View size stored by onMeasure and read only by drawGridLine.
     */
    private int width;
    private int height;
    private float proportion_width;
    private float proportion_height;
    private Context mContext;
    /**
     * downX/downY are the clamped touch-down point; endX/endY are the latest clamped point of the
     * drag. All four are kept at least 30px inside the view edges.
     */
    private float downX, downY, endX, endY;
    private boolean isTracking;//是否单点跟踪
    private Paint paintFocus,paintFocusInfo;
    private Paint painTrack;
    /**
     * rectF is the rectangle the finger is dragging out; trackingRectF is the target box reported
     * by the tracker. Each of them is treated as "nothing to draw" when it is set to all zeros.
     */
    private RectF rectF;
    private RectF trackingRectF;
    private float videoWidth;
    private float videoHeight;
    private float surfaceWidth;
    private float surfaceHeight;
    private int offsetWidth;
    private int offestHeight;
    /**
     * Size at which the video appears on screen, found by the fit calculation that the tracking
     * methods share. It is the view size when full screen is off.
     */
    private float resultWidth;
    private float resultHeight;
    private BigDecimal bigDecimal;
    /**
     * Video-to-screen size ratios, each rounded half-up to three decimals through BigDecimal.
     */
    private float scaleX;
    private float scaleY;

    private float trackLeft;
    private float trackTop;
    private float trackWidth;
    private float trackHeight;
    private String trackData[];
    private String temps[];
    private String trackValue[];
    /**
     * When true, trackFrame(String) drops incoming tracker messages. setTracking sets it to the
     * opposite of the tracking flag, and the other tracking methods adjust it after that.
     */
    private boolean isCleanTrack;
    /**
     * Counts "f:0" entries across all tracker messages. It is reset only by a successful
     * initTracking or closeTracking, and when it reaches 2 it stops updates.
     */
    private int trackFailCount;
    private Bitmap trackBitmap;
    /**
     * Corner-bracket length for the track frame. Field initializers run after the View super
     * constructor, so getContext() already works for dip2px here.
     */
    private final int frameleng = dip2px(20);
    private boolean needOverturn = false;
    private boolean isMirror = false;
    private int currentRotate = 0;
    /**
     * Width of the GL surface. isReturn compares it with this view's height to centre the selfie
     * rectangle's coordinates.
     */
    private int glSurfaceWidth;
    private int glSurfaceHeight;
    /**
     * Selfie-window rectangle taken from Communication, used to decide whether a touch belongs to
     * it instead of to this view.
     */
    private RectF forwardRectF;
    private int offsetX;
    private List<RectF> faceRectFList;
    /**
     * The face rectangle the user tapped. It is the same object as the entry in faceRectFList, not
     * a copy; while it is set and non-empty, only this rectangle is drawn.
     */
    private RectF faceSelectedRectF;

    public void setNeedOverturn(boolean needOverturn) {
        this.needOverturn = needOverturn;
    }

    public void setMirror(boolean isMirror) {
        this.isMirror = isMirror;
    }

    public void setCurrentRotate(int currentRotate) {
        this.currentRotate = currentRotate;
    }

    public void setGlSurfaceWidth(int glSurfaceWidth) {
        this.glSurfaceWidth = glSurfaceWidth;
    }

    public void setGlSurfaceHeight(int glSurfaceHeight) {
        this.glSurfaceHeight = glSurfaceHeight;
    }

    public SurfaceGridViewLite(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public SurfaceGridViewLite(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public SurfaceGridViewLite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public SurfaceGridViewLite(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    /**
     * 初始化画笔， 设置画笔颜色、宽度、样式、锯齿等
     */
    private void init() {
        paintGrid = new Paint();
        paintGrid.setColor(Color.WHITE);
        paintGrid.setAntiAlias(true);
        paintGrid.setStyle(Paint.Style.FILL_AND_STROKE);
        paintGrid.setStrokeWidth(1);

        paintFocus=new Paint();
        paintFocus.setColor(Color.WHITE);
        paintFocus.setAntiAlias(true);
        paintFocus.setStyle(Paint.Style.STROKE);
        paintFocus.setStrokeWidth(3);

        paintFocusInfo = new Paint();
        paintFocusInfo.setColor(Color.WHITE);
        paintFocusInfo.setAntiAlias(true);
        paintFocusInfo.setStyle(Paint.Style.STROKE);
        paintFocusInfo.setStrokeWidth(3);
        paintFocusInfo.setTextSize(50);

        painTrack = new Paint();
        painTrack.setAntiAlias(true);
        painTrack.setStyle(Paint.Style.STROKE);
        painTrack.setColor(Color.parseColor("#F8E71C"));
        painTrack.setStrokeWidth(3);

        rectF=new RectF();
        trackingRectF=new RectF();

        // Reads the grid setting once at construction. Plain gridding takes priority, so if both
        // flags are true the type is 1, not 3.
        if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGridding)
           setGridType(1);
        else if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGriddingAddDiagonal)
           setGridType(3);
        else
           setGridType(0);

        // Loads the close icon drawn at the top-right corner of a track frame. Its size also
        // defines the tap zone tested in ACTION_UP.
        trackBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_focus_x);

        faceRectFList = new ArrayList<>();
    }

    /**
     * 设置网格线类型
     * @param type 网格线类型：0不显示，1九宫格，2对角线，3九宫格加对角线，4圆形
     */
    public void setGridType(int type) {
        // Only stores the code and asks for a redraw; any code outside 0–4 simply draws no grid.
        gridType = type;
        invalidate();
    }

    /**
     * Returns true when a touch lands inside the selfie-window rectangle, so that the touch is
     * left for that window to handle. Touch coordinates are mapped into that rectangle's frame
     * according to mirroring, rotation and flipping.
     */
    private boolean isReturn(MotionEvent event) {

        if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch)
            forwardRectF = Communication.getInstance().forwardCanvasRectF;
        else
            forwardRectF = null;

        if (forwardRectF == null)
            return false;

        // Centres the view inside the wider GL surface along the rotated axis. For example, with
        // glSurfaceWidth 1920 and a view height of 1080, offsetX = (1920 − 1080) / 2 = 420.
        offsetX = (glSurfaceWidth - getHeight()) / 2;

        // At 90° and 270° the view's x and y axes swap relative to the rectangle: the view's y,
        // shifted by offsetX, is tested against left/right, and its x against top/bottom.
        // Mirroring reverses which axis is flipped.
        if (isMirror) {
            if (currentRotate == 90) {
                return event.getY() + offsetX >= forwardRectF.left && event.getY() + offsetX <= forwardRectF.right && event.getX() >= forwardRectF.top && event.getX() <= forwardRectF.bottom;

            } else if (currentRotate == 270) {

                return getHeight() - event.getY() + offsetX >= forwardRectF.left && getHeight() - event.getY() + offsetX <= forwardRectF.right &&
                        getWidth() - event.getX() >= forwardRectF.top && getWidth() - event.getX() <= forwardRectF.bottom;

            }
        } else {
            if (currentRotate == 90) {

                return getHeight() - event.getY() + offsetX >= forwardRectF.left && getHeight() - event.getY()  + offsetX <= forwardRectF.right &&
                        event.getX() >= forwardRectF.top && event.getX() <= forwardRectF.bottom;

            } else if (currentRotate == 270) {
                return event.getY() + offsetX >= forwardRectF.left && event.getY() + offsetX <= forwardRectF.right &&
                        getWidth() - event.getX() >= forwardRectF.top && getWidth() - event.getX() <= forwardRectF.bottom;
            }
        }

        // Rotations other than 90 and 270 reach this point. Here only the axes that the mirror and
        // overturn flags name are flipped, measuring from the opposite edge.
        if(isMirror){
            if (needOverturn){
                return event.getX() >= forwardRectF.left && event.getX() <= forwardRectF.right &&
                        getHeight() - event.getY() >= forwardRectF.top && getHeight() - event.getY() <= forwardRectF.bottom;
            }else{
                return getWidth() - event.getX() >= forwardRectF.left && getWidth() - event.getX() <= forwardRectF.right &&
                        event.getY() >= forwardRectF.top && event.getY() <= forwardRectF.bottom;
            }
        }else if(needOverturn){
            return getWidth() - event.getX() >= forwardRectF.left && getWidth() - event.getX() <= forwardRectF.right &&
                    getHeight() - event.getY() >= forwardRectF.top && getHeight() - event.getY() <= forwardRectF.bottom;
        }else{
            return event.getX() >= forwardRectF.left && event.getX() <= forwardRectF.right &&
                    event.getY() >= forwardRectF.top && event.getY() <= forwardRectF.bottom;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears any multi-touch cancel left over from the previous one.
                cancleDrawTrackFram = false;
                if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch) {
                    forwardRectF = Communication.getInstance().forwardCanvasRectF;
                }else{
                    forwardRectF = null;
                }

                // Returning false on ACTION_DOWN tells the framework that this view does not take
                // the gesture, so the rest of it is not delivered here.
                if (isReturn(event)) {
                    return false;
                }

                downX = event.getX();
                // Clamps the touch to 30px inside each edge. For example, on a 1080-wide view x =
                // 10 becomes 30 and x = 1070 becomes 1050. This keeps the drawn frame and its
                // corner icon on screen.
                if (downX < 30) {
                    downX = 30;
                } else if (downX > getWidth() - 30) {
                    downX = getWidth() - 30;
                }

                downY = event.getY();
                if (downY < 30) {
                    downY = 30;
                } else if (downY > getHeight() - 30) {
                    downY = getHeight() - 30;
                }

                // Starts as a zero-size rectangle at the touch point. drawTrackFram skips
                // zero-width rectangles, so nothing shows until the finger moves.
                endX = downX;
                endY = downY;

                //生成手指触屏范围矩阵
                rectF.left = downX;
                rectF.top = downY;
                rectF.right = downX;
                rectF.bottom = downY;
                invalidate();
                // Returning true when a listener exists keeps MOVE and UP events coming to this
                // view. Without a listener, the result depends on super.onTouchEvent.
                if (surfaceGridViewLisener != null) {
                    surfaceGridViewLisener.ontouch();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a second finger has cancelled the drag, further moves are ignored until the
                // next ACTION_DOWN.
                if (!cancleDrawTrackFram) {

                    endX = event.getX();
                    endY = event.getY();
                    if(endX < 30) {
                        endX = 30;
                    }else if(endX > getWidth() - 30) {
                        endX = getWidth() - 30;
                    }
                    if(endY < 30) {
                        endY = 30;
                    }else if(endY > getHeight() - 30) {
                        endY = getHeight() - 30;
                    }

                    //生成手指触屏范围矩阵
                    rectF.left = endX > downX ? downX : endX;
                    rectF.top = endY > downY ? downY : endY;
                    rectF.right = endX > downX ? endX : downX;
                    rectF.bottom = endY > downY ? endY : downY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag is rejected if either side is 40dp or less. A reject is reported as a
                // failed draw only if either side passed 20dp; smaller ones count as taps. For
                // example, at density 3, a 200×90px drag is cleared (90 ≤ 120) and reports
                // trackDrawFailed (200 > 60), while a 50×50px drag is cleared silently.
                if (Math.abs(endX - downX) <= dip2px(40) || Math.abs(endY - downY) <= dip2px(40)) {
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = 0;
                    rectF.bottom = 0;
                    postInvalidate();
                    cancleDrawTrackFram = false;

                    if (Math.abs(endX - downX) > dip2px(20) || Math.abs(endY - downY) > dip2px(20)) {
                        if (surfaceGridViewLisener != null && isTracking) {
                            surfaceGridViewLisener.trackDrawFailed();
                        }
                    }
                } else {
                    //生成手指触屏范围矩阵
                    if (isTracking && !cancleDrawTrackFram) {
                        rectF.left = endX > downX ? downX : endX;
                        rectF.top = endY > downY ? downY : endY;
                        rectF.right = endX > downX ? endX : downX;
                        rectF.bottom = endY > downY ? endY : downY;
                        trackCoordinate_grid();
                    }
                }

                // A release within half the icon's width and height of trackingRectF's top-right
                // corner counts as a tap on the close icon drawn there. It clears both rectangles
                // and reports trackClose.
                if (trackBitmap != null && isTracking &&
                        (Math.abs(event.getX() - trackingRectF.right) < (trackBitmap.getWidth() / 2) &&
                                Math.abs(event.getY() - trackingRectF.top) < (trackBitmap.getHeight() / 2))){
                    surfaceGridViewLisener.trackClose();
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = 0;
                    rectF.bottom = 0;
                    trackingRectF.set(0,0,0,0);
                    invalidate();
                }

                // Runs on every release; selectFaceRectF itself decides whether the release was a
                // tap on a face rectangle.
                selectFaceRectF(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Any moment with more than one pointer down clears the drag rectangle and cancels
                // the drag. This stops a pinch from being sent as a tracking target.
                if (event.getPointerCount() > 1) {
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = 0;
                    rectF.bottom = 0;
                    postInvalidate();
                    cancleDrawTrackFram = true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    private boolean cancleDrawTrackFram;
    /**
     * Converts dp to px, rounding to the nearest whole number by adding 0.5 before the int cast.
     * For example, 20dp at density 2.75 gives 55.5, which becomes 55. With no context, the dp
     * value is returned unchanged.
     */
    private int dip2px(int dip) {
        Context context=getContext();
        if(context==null)
            return dip;
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets stacking: the drag rectangle first, then the tracked box, grid lines
        // and face rectangles on top.
        super.onDraw(canvas);

        //画手指拖出的跟踪框
        drawTrackFram(canvas,rectF);

        //画当前跟踪目标框
        drawTrackFram(canvas,trackingRectF);

        //画网格线
        drawGridLine(canvas);

        //画贴脸的框
        drawFaceTrackFrame(canvas);
    }

    /**
     * Draws a track frame only when tracking is on and both sides are non-zero. It draws a faint
     * 1.5px rounded outline, then yellow 5px corner brackets and the close icon. painTrack is
     * shared and changed here, so every drawer sets its style, width and colour before use.
     */
    private void drawTrackFram(Canvas canvas,RectF rectF){

        if (rectF.width() != 0 && rectF.height() != 0 && isTracking) {
            painTrack.setStyle(Paint.Style.STROKE);
            painTrack.setColor(Color.parseColor("#33ffffff"));
            painTrack.setStrokeWidth(1.5f);
            canvas.drawRoundRect(rectF, 8, 8, painTrack);

            painTrack.setStrokeWidth(5);
            painTrack.setColor(Color.parseColor("#F8E71C"));
            // Brackets and icon appear only when both sides are at least two bracket lengths long,
            // so that opposite brackets never overlap; smaller rectangles get only the faint
            // outline.
            if (!(Math.abs(rectF.right - rectF.left) < frameleng * 2) && !(Math.abs(rectF.bottom - rectF.top) < frameleng * 2)) {
                Path path = new Path();
                // Each corner is drawn as a frameleng-long segment, a 3px quadratic curve round
                // the corner, and a segment down the other side.
                path.moveTo(rectF.right - frameleng, rectF.top);
                path.lineTo(rectF.right - 3, rectF.top);
                path.quadTo(rectF.right - 3, rectF.top, rectF.right, rectF.top + 3);
                path.lineTo(rectF.right, rectF.top + frameleng);
                canvas.drawPath(path, painTrack);
                path.reset();

                path.moveTo(rectF.right - frameleng, rectF.bottom);
                path.lineTo(rectF.right - 3, rectF.bottom);
                path.quadTo(rectF.right - 3, rectF.bottom, rectF.right, rectF.bottom - 3);
                path.lineTo(rectF.right, rectF.bottom - frameleng);
                canvas.drawPath(path, painTrack);
                path.reset();

                path.moveTo(rectF.left, rectF.bottom - frameleng);
                path.lineTo(rectF.left, rectF.bottom - 3);
                path.quadTo(rectF.left, rectF.bottom - 3, rectF.left + 3, rectF.bottom);
                path.lineTo(rectF.left + frameleng, rectF.bottom);
                canvas.drawPath(path, painTrack);
                path.reset();

                path.moveTo(rectF.left, rectF.top + frameleng);
                path.lineTo(rectF.left, rectF.top + 3);
                path.quadTo(rectF.left, rectF.top + 3, rectF.left + 3, rectF.top);
                path.lineTo(rectF.left + frameleng, rectF.top);
                canvas.drawPath(path, painTrack);

                if (trackBitmap == null)
                    trackBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_focus_x);

                // Centres the icon on the top-right corner, which is the same point ACTION_UP
                // tests for a close tap.
                canvas.drawBitmap(trackBitmap, rectF.right - (trackBitmap.getWidth() / 2), rectF.top - (trackBitmap.getHeight() / 2), painTrack);
            }
        }
    }

    /**
     * Draws nothing when the list is empty. A selected face rectangle with non-zero width is drawn
     * alone; otherwise every rectangle in the list is drawn.
     */
    private void drawFaceTrackFrame(Canvas canvas){
        if (faceRectFList.size() < 1) {
            return;
        }

        if (faceSelectedRectF != null && faceSelectedRectF.left != faceSelectedRectF.right) {
            painTrack.setStyle(Paint.Style.STROKE);
            painTrack.setStrokeWidth(5);
            painTrack.setColor(Color.parseColor("#F8E71C"));
            canvas.drawRoundRect(faceSelectedRectF, 8, 8, painTrack);

        } else {
            for (int i = 0; i < faceRectFList.size(); i++) {
                Log.d(TAG, "drawFaceTrackFrame: i = " + i);
                painTrack.setStyle(Paint.Style.STROKE);
                painTrack.setStrokeWidth(5);
                painTrack.setColor(Color.parseColor("#F8E71C"));
                canvas.drawRoundRect(faceRectFList.get(i), 8, 8, painTrack);
            }
        }
    }

    /**
     * Counts a release as a tap only if it lies within 10dp of the clamped down point on both
     * axes. A tap inside the selected rectangle clears the selection, and a tap elsewhere keeps
     * it. With no selection, the first listed rectangle that contains the tap becomes selected.
     */
    private void selectFaceRectF(MotionEvent motionEvent) {

        if (faceRectFList.size() < 1) {
            return;
        }

        if (Math.abs(motionEvent.getX() - downX) <= dip2px(10) && Math.abs(motionEvent.getY() - downY) <= dip2px(10)) {
            if (faceSelectedRectF != null) {
                if (motionEvent.getX() > faceSelectedRectF.left && motionEvent.getX() < faceSelectedRectF.right &&
                        motionEvent.getY() > faceSelectedRectF.top && motionEvent.getY() < faceSelectedRectF.bottom) {
                    faceSelectedRectF = null;
                }

            } else {
                for (RectF rectF : faceRectFList) {
                    if (motionEvent.getX() > rectF.left && motionEvent.getX() < rectF.right &&
                            motionEvent.getY() > rectF.top && motionEvent.getY() < rectF.bottom) {
                        faceSelectedRectF = rectF;
                        break;
                    }
                }
            }
        }
    }


    /**
     * Result of starting tracking: "0" means success, which re-enables tracker messages and resets
     * the failure count. Any other value blocks messages and reports trackInitFailed. Both
     * rectangles are cleared first, with the tracking flag unchanged. message must be non-null
     * because equals is called on it.
     */
    public void initTracking(String message) {
        setTracking(isTracking);
        if (message.equals("0")) {
            isCleanTrack = false;
            trackFailCount = 0;
        }else {
            isCleanTrack = true;
            if (surfaceGridViewLisener != null) {
                surfaceGridViewLisener.trackInitFailed();
            }
        }
    }

    /**
     * Result of stopping tracking, the reverse of initTracking: "0" blocks further tracker
     * messages, and anything else leaves them enabled and reports trackCloseFailed.
     */
    public void closeTracking(String message) {
        setTracking(isTracking);

        if (message.equals("0")) {
            isCleanTrack = true;
            trackFailCount = 0;
        }else {
            isCleanTrack = false;
            if (surfaceGridViewLisener != null) {
                surfaceGridViewLisener.trackCloseFailed();
            }
        }
    }

    /**
     * Turning tracking on or off always wipes both rectangles. It also enables tracker messages
     * only while tracking is on.
     */
    public void setTracking(boolean isTracking) {
        this.isTracking = isTracking;
        isCleanTrack = !isTracking;
        this.rectF.left = 0;
        this.rectF.top = 0;
        this.rectF.right = 0;
        this.rectF.bottom = 0;
        this.trackingRectF.set(0,0,0,0);
        invalidate();
    }

    public boolean getTracking() {
        return this.isTracking;
    }

    /**
     * Converts the dragged rectangle into the coordinates the tracker expects and hands it to the
     * listener. It stops with trackInitFailed if any video or render size from Communication is
     * still zero.
     */
    private void trackCoordinate_grid() {
        surfaceWidth =  Communication.getInstance().renderWidth;
        surfaceHeight = Communication.getInstance().renderHeight;

        videoWidth = Communication.getInstance().videoWidth;
        videoHeight = Communication.getInstance().videoHeight;

        offsetWidth = 0;
        offestHeight = 0;

        if (videoWidth == 0 || videoHeight == 0 || surfaceWidth == 0 || surfaceHeight == 0) {

                setTracking(isTracking);
                isCleanTrack = true;
                if (surfaceGridViewLisener != null) {
                    surfaceGridViewLisener.trackInitFailed();
                }

            Log.e(TAG, "trackCoordinate_grid: videoWidth = " + videoWidth + " , videoHeight = " + videoHeight + " , surfaceWidth = " + surfaceWidth + " , surfaceHeight = " + surfaceHeight);
            return;
        }

        // Maps video pixels into a 426×240 space; trackFrame(String) divides by the same factors
        // to map back.
        proportion_width = 426.0f / videoWidth;
        proportion_height = 240.0f / videoHeight;

        Log.d(TAG, "trackCoordinate_grid: "+MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone);
        // Phone-side tracking needs render-surface pixels, so the view rectangle is only shifted
        // by half the size difference. For example, render 1920×1080 on a 1800×1080 view gives
        // offsetWidth 60, so left 100 becomes 160.
        if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone) {
            offsetWidth = (int) ((surfaceWidth - getWidth()) / 2);
            offestHeight = (int) ((surfaceHeight - getHeight()) / 2);
            RectF result = new RectF();
            result.left = rectF.left + offsetWidth;
            result.top = rectF.top + offestHeight;
            result.right = rectF.right + offsetWidth;
            result.bottom = rectF.bottom + offestHeight;
            if (surfaceGridViewLisener != null) {
                surfaceGridViewLisener.trackCoordinate(result);
            }
            trackingRectF.set(0,0,0,0);
            postInvalidate();
        } else {
            // Full screen scales the video to cover the surface: it fits by width first and
            // switches to height if the video would fall short. For example, video 1920×1080 on
            // surface 2340×1080 gives resultHeight = 2340×1080/1920 = 1316.25 and resultWidth =
            // 2340. The cropped overflow is split evenly, giving offestHeight = (1316.25 −
            // 1080)/2, truncated to 118.
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen) {
                if (videoWidth > videoHeight) {
                    resultHeight = surfaceWidth * videoHeight / videoWidth;
                    resultWidth = surfaceWidth;
                    if (resultHeight < surfaceHeight) {
                        resultHeight = surfaceHeight;
                        resultWidth = surfaceHeight * videoWidth / videoHeight;
                    }
                } else {
                    resultWidth = surfaceHeight * videoWidth / videoHeight;
                    resultHeight = surfaceHeight;
                    if (resultWidth < surfaceWidth) {
                        resultWidth = surfaceWidth;
                        resultHeight = surfaceWidth * videoHeight / videoWidth;
                    }
                }
                offsetWidth = (int) ((resultWidth - surfaceWidth) / 2);
                offestHeight = (int) ((resultHeight - surfaceHeight) / 2);
            } else {
                resultWidth = getWidth();
                resultHeight = getHeight();
            }

            // Continuing the example, scaleX = 1920/2340 ≈ 0.8205, which rounds to 0.821. A
            // dragged left of 100 then becomes 100 × 0.821 × (426/1920) ≈ 18.2 in tracker space.
            bigDecimal = new BigDecimal(Communication.getInstance().videoWidth / resultWidth);

            scaleX = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

            bigDecimal = new BigDecimal(Communication.getInstance().videoHeight / resultHeight);

            scaleY = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

            RectF result = new RectF();
            result.left = (rectF.left + offsetWidth) * scaleX * proportion_width;
            result.top = (rectF.top + offestHeight) * scaleY * proportion_height;
            result.right = (rectF.right + offsetWidth) * scaleX * proportion_width;
            result.bottom = (rectF.bottom + offestHeight) * scaleY * proportion_height;
            if (surfaceGridViewLisener != null) {
                surfaceGridViewLisener.trackCoordinate(result);
            }
            // Clears the previous target box; the next tracker result fills it again.
            trackingRectF.set(0,0,0,0);
            postInvalidate();

        }
    }

    // 传视频流的坐标，根据不同视频高宽适配
    public void trackFrame(TrackObject trackObject,float videoSCaleRate) {

        // A zero scale rate would divide by zero below, so the frame is dropped.
        if (trackObject == null  || videoSCaleRate == 0) {
                Log.e(TAG, "trackFrame: trackObject = " + trackObject + " , frameScale = " + videoSCaleRate);
            return;
        }

        Log.d(TAG, "trackFrame: trackObject.toString() = " + trackObject.toString());

        // Stores the render sizes in fields that trackFrame(String) also tests. Until this method
        // or trackCoordinate_grid has run, those fields are zero and string updates are dropped.
        surfaceWidth =  Communication.getInstance().renderWidth;
        surfaceHeight = Communication.getInstance().renderHeight;

        videoWidth = Communication.getInstance().videoWidth;
        videoHeight = Communication.getInstance().videoHeight;


        // Offsets are computed before the zero check but are used only after it has passed.
        offsetWidth = (int) ((surfaceWidth - getWidth()) / 2);
        offestHeight = (int) ((surfaceHeight - getHeight()) / 2);

        if (videoWidth == 0 || videoHeight == 0 || surfaceWidth == 0 || surfaceHeight == 0) {


            Log.e(TAG, "trackFrame: videoWidth = " + videoWidth + " , videoHeight = " + videoHeight + " , surfaceWidth = " + surfaceWidth + " , surfaceHeight = " + surfaceHeight);
            return;
        }

        // Turns the tracker's centre point and size into view edges, dividing by the scale rate
        // and removing the centring offset. For example, x 960 and width 200 at rate 1 give left =
        // 860 − offsetWidth.
        trackingRectF.left = (trackObject.x - trackObject.width / 2f) / videoSCaleRate - offsetWidth;
        trackingRectF.top = (trackObject.y - trackObject.height / 2f) / videoSCaleRate - offestHeight;
        trackingRectF.right = (trackObject.x + trackObject.width / 2f) / videoSCaleRate - offsetWidth;
        trackingRectF.bottom = (trackObject.y + trackObject.height / 2f) / videoSCaleRate - offestHeight;

        Log.d(TAG, "trackFrame222: " + trackingRectF.toString());

        postInvalidate();

        // Works out the shown video size and the rounded scale factors the same way as the other
        // tracking methods, leaving them in the shared fields.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen) {
            if (videoWidth > videoHeight) {
                resultHeight = surfaceWidth * videoHeight / videoWidth;
                resultWidth = surfaceWidth;
                if (resultHeight < surfaceHeight) {
                    resultHeight = surfaceHeight;
                    resultWidth = surfaceHeight * videoWidth / videoHeight;
                }
            } else {
                resultWidth = surfaceHeight * videoWidth / videoHeight;
                resultHeight = surfaceHeight;
                if (resultWidth < surfaceWidth) {
                    resultWidth = surfaceWidth;
                    resultHeight = surfaceWidth * videoHeight / videoWidth;
                }
            }

            bigDecimal = new BigDecimal(videoWidth / resultWidth);

            scaleX = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

            bigDecimal = new BigDecimal(videoHeight / resultHeight);

            scaleY = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        } else {

            bigDecimal = new BigDecimal(videoWidth / getWidth());

            scaleX = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

            bigDecimal = new BigDecimal(videoHeight / getHeight());

            scaleY = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        }

    }

    /**
     * Applies one tracker message made of ';'-separated key:value entries. The first four values
     * are left, top, width and height in 426×240 space. It needs at least five entries and is
     * ignored while isCleanTrack is set.
     */
    public void trackFrame(String trackMessage) {
        if (isCleanTrack) {
            Log.e(TAG, "trackFrame: isCleanTrack = true");
            return;
        }

        if (TextUtils.isEmpty(trackMessage)) {
            Log.e(TAG, "trackFrame: message = " + trackMessage);
            return;
        }

        trackData = trackMessage.split(";");
        //跟踪数据以;分隔，每项为key:value
        if (trackData.length < 5) {
            Log.e(TAG, "trackFrame: trackData.length = " + trackData.length + " , trackMessage = " + trackMessage);
            return;
        }

        // The value buffer is reused across messages and grows only when a message has more
        // entries. An entry without ':' leaves the previous message's value at its slot.
        if (trackValue == null || trackValue.length < trackData.length) {
            trackValue = new String[trackData.length];
        }

        for (int i=0;i<trackData.length;i++) {
            temps = trackData[i].split(":");

            if (temps.length > 1) {
                trackValue[i] = temps[1];
            }

            // Each entry that is exactly "f:0" counts as one failure, and the count accumulates
            // across messages.
            if (trackData[i].trim().equals("f:0")) {
                trackFailCount++;
            }
        }

        videoWidth = Communication.getInstance().videoWidth;
        videoHeight = Communication.getInstance().videoHeight;

        // Float division, so a zero video size gives Infinity rather than an exception; the check
        // below returns before the value is used.
        proportion_width = 426.0f / videoWidth;
        proportion_height = 240.0f / videoHeight;

        offsetWidth = 0;
        offestHeight = 0;

        if (videoWidth == 0 || videoHeight == 0 || surfaceWidth == 0 || surfaceHeight == 0) {
            Log.e(TAG, "trackFrame trackMessage: videoWidth = " + videoWidth + " , videoHeight = " + videoHeight + " , surfaceWidth = " + surfaceWidth + " , surfaceHeight = " + surfaceHeight);
            return;
        }

        // Same cover-fit and cropping offsets as trackCoordinate_grid, so this mapping is its
        // exact inverse.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen) {
            if (videoWidth > videoHeight) {
                resultHeight = surfaceWidth * videoHeight / videoWidth;
                resultWidth = surfaceWidth;
                if (resultHeight < surfaceHeight) {
                    resultHeight = surfaceHeight;
                    resultWidth = surfaceHeight * videoWidth / videoHeight;
                }
            } else {
                resultWidth = surfaceHeight * videoWidth / videoHeight;
                resultHeight = surfaceHeight;
                if (resultWidth < surfaceWidth) {
                    resultWidth = surfaceWidth;
                    resultHeight = surfaceWidth * videoHeight / videoWidth;
                }
            }
            offsetWidth = (int) ((resultWidth - surfaceWidth) / 2);
            offestHeight = (int) ((resultHeight - surfaceHeight) / 2);
        } else {
            resultWidth = getWidth();
            resultHeight = getHeight();
        }

        if (resultWidth == 0 || resultHeight == 0) {
            Log.e(TAG, "trackFrame: resultWidth = " + resultWidth + " , resultHeight = " + resultHeight);
            return;
        }

        //跟踪点计算
        bigDecimal = new BigDecimal(Communication.getInstance().videoWidth / resultWidth);

        scaleX = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

        bigDecimal = new BigDecimal(Communication.getInstance().videoHeight / resultHeight);

        scaleY = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

        if (proportion_width == 0 || proportion_height == 0) {
            Log.e(TAG, "trackFrame: proportion_width = " + proportion_width + " , proportion_height = " + proportion_height);
            return;
        }

        if (scaleX == 0 || scaleY == 0) {
            Log.e(TAG, "trackFrame: scaleX = " + scaleX + " , scaleY = " + scaleY);
            return;
        }

        // Reverses the outgoing mapping. With the earlier example, 18.2 / (426/1920) / 0.821 ≈ 100
        // view pixels. A value that is not a number makes Float.parseFloat throw
        // NumberFormatException out of this method.
        trackLeft = Float.parseFloat(trackValue[0]) / proportion_width / scaleX - offsetWidth ;
        trackTop = Float.parseFloat(trackValue[1]) / proportion_height / scaleY - offestHeight;
        trackWidth = Float.parseFloat(trackValue[2]) / proportion_width / scaleX;
        trackHeight = Float.parseFloat(trackValue[3]) / proportion_height / scaleY;

        trackingRectF.left = trackLeft;
        trackingRectF.top = trackTop;
        trackingRectF.right = trackLeft + trackWidth;
        trackingRectF.bottom = trackTop + trackHeight;

        postInvalidate();

        // From the second counted failure on, further messages are ignored and trackFailed is
        // reported. The box from this message has already been drawn.
        if (trackFailCount >= 2) {
            isCleanTrack = true;
            if (surfaceGridViewLisener != null) {
                surfaceGridViewLisener.trackFailed();
            }
        }
    }

    public void faceTrackFrame() {
    }

    private void drawGridLine(Canvas canvas) {
        switch (gridType) {
            case 0:
                break;
            case 1:
                // Integer division places the rule-of-thirds lines, so a 1080×1920 view gets
                // vertical lines at x 360 and 720 and horizontal lines at y 640 and 1280.
                canvas.drawLines(new float[]{width / 3, 0, width / 3, height,
                        width * 2 / 3, 0, width * 2 / 3, height, 0, height / 3,
                        width, height / 3, 0, height * 2 / 3, width,
                        height * 2 / 3}, paintGrid);
                break;
            case 2:
                canvas.drawLine(0, 0, width, height, paintGrid);
                canvas.drawLine(width, 0, 0, height, paintGrid);
                break;
            case 3:
                canvas.drawLine(0, 0, width, height, paintGrid);
                canvas.drawLine(width, 0, 0, height, paintGrid);
                canvas.drawLines(new float[]{width / 3, 0, width / 3, height,
                        width * 2 / 3, 0, width * 2 / 3, height, 0, height / 3,
                        width, height / 3, 0, height * 2 / 3, width,
                        height * 2 / 3}, paintGrid);
                break;
            case 4:
                // Draws an 80px ring and a filled 15px dot at the centre. It switches back to
                // FILL_AND_STROKE afterwards because the other grid types share this paint.
                paintGrid.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(width/2, height/2, 80, paintGrid);
                paintGrid.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(width/2, height/2, 15, paintGrid);
                break;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keeps the measured size for drawGridLine. The proportion fields set here are replaced by
        // the video-based values as soon as a tracking method runs.
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);

        proportion_width = 426.0f / width;
        proportion_height = 240.0f / height;
    }

    /**
     * 根据XML的设定获得宽度
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // 精确模式返回具体值，其他模式由内边距和最小宽度决定
        if (specMode != MeasureSpec.EXACTLY) {
            int minSize = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                // 最大模式，取两者较大值
                specSize = Math.max(minSize, specSize);
            } else {
                specSize = minSize;
            }
        }
        return specSize;
    }

    /**
     * 根据XML的设定获得高度
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // 精确模式返回具体值，其他模式由内边距和最小高度决定
        if (specMode != MeasureSpec.EXACTLY) {
            // Same rules as measureWidth, using vertical padding and the suggested minimum height.
            int minSize = getPaddingBottom() + getPaddingTop() + getSuggestedMinimumHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                // 最大模式，取两者较大值
                specSize = Math.max(minSize, specSize);
            } else {
                specSize = minSize;
            }
        }
        return specSize;
    }

    /**
     * 自定义监听事件
     */
    public interface SurfaceGridViewLisener {
        /**
         * 跟踪初始化失败
         */
        public void trackInitFailed();

        /**
         * 跟踪关闭失败
         */
        public void trackCloseFailed();

        /**
         * 触摸监听事件
         */
        public void ontouch();

        /**
         * 预览界面点击监听事件
         * @param clickX 点击X坐标
         * @param clickY 点击Y坐标
         */
        public void onClick(int clickX, int clickY);

        /**
         * 绘制跟踪框
         * @param result 跟踪框范围
         */
        public void trackCoordinate(RectF result);

        /**
         * 绘制跟踪框失败
         */
        public void trackDrawFailed();

        /**
         * 跟踪失败
         */
        public void trackFailed();

        /**
         * Called when the close icon on the tracked box is tapped, after which the view clears
         * both rectangles.
         */
        public void trackClose();
    }

    /**
     * May stay null. ontouch, trackDrawFailed and the tracking-result callbacks are skipped when
     * it is null.
     */
    private SurfaceGridViewLisener surfaceGridViewLisener;

    /**
     * 绑定回调接口
     * @param surfaceGridViewLisener 回调接口
     */
    public void setSurfaceGridViewLisener(SurfaceGridViewLisener surfaceGridViewLisener) {
        this.surfaceGridViewLisener = surfaceGridViewLisener;

    }

}
