/*
 * Draws a transparent overlay above the camera preview: composition grid lines, an animated focus
 * ring at the tapped point, the box the user drags to pick a tracking target, and the box the
 * tracker reports back. Touches go through onTouchEvent, which feeds the GestureDetector for taps
 * (sendFocus converts them to video pixels for onClick) and builds rectF from drags, which
 * trackCoordinate_grid scales into tracker space for trackCoordinate. Tracker results come back
 * through the three trackFrame overloads, which turn them into trackingRectF in view coordinates
 * for onDraw. Sizes come from setters and from the Communication singleton, while isTracking,
 * isCleanTrack and trackFailCount decide which results are drawn and when failures are reported.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brilevex.common.codeModel.TrackObject;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.communication.Communication;

import java.math.BigDecimal;

/**
 * 描述:宫格View
 */
public class SurfaceGridView extends View {
    private static final String TAG = "SurfaceGridView";
    /**
     * Paints are built once in init(); paintFocus changes colour on every drawFocus call, and
     * painTrack has its stroke and colour rewritten on every drawTrackFram call, so their init
     * values are only starting points.
     */
    private Paint paintGrid;
    private Paint paintFocus;
    private Paint paintFocusInfo;
    private Paint painTrack;
    /**
     * 类型 0-没有宫格 1-井字 2-对角线 3-井字+对角线 4-大小反向框
     */
    private int gridType = 0;
    /**
     * Receives every touch event from onTouchEvent, so taps reach MyGestureDetector while the
     * switch in onTouchEvent handles drags.
     */
    private GestureDetector gestureDetector;

    /**
     * Focus ring animation state: focusCount counts frames since the last change of direction,
     * zoomFousc picks growing or shrinking, foucusStart keeps the ring animating, foucusDrawing
     * marks that a result is still awaited, and focusStopCount counts the frames left to show the
     * static ring.
     */
    private  int focusCount;
    private int focusStopCount;
    private  float focusY;
    private  float focusX;
    private boolean foucusStart;
    private  boolean foucusDrawing;
    private  boolean foucusResultSucceed;
    private  boolean zoomFousc;

    /**
     * Frames per half cycle of the ring animation; when focusCount passes it, the count restarts
     * and the direction flips.
     */
    private  final static int focusTotalCount = 50;
    /**
     * Measured size stored by onMeasure; the grid lines and the focus ring radius are derived from
     * it.
     */
    private int width;
    private int height;

    /**
     * Length of each yellow corner bracket; field initialisers run after the View super
     * constructor, so dip2px sees the real screen density, e.g. 60 px at density 3.
     */
    private final int frameleng = dip2px(20);

    /**
     * Press point and latest move point, each clamped 30 px inside the view edges before use.
     */
    private float downX, downY, endX, endY;//确定方框点

    /**
     * rectF is the box being dragged in view coordinates, forwardRectF is the region taken from
     * Communication when selfieSwitch is on, and trackingRectF is the tracker's box in view
     * coordinates.
     */
    private RectF rectF,forwardRectF,trackingRectF;//方框
    /**
     * 跟踪部分
     */
    private boolean isTracking; //是否开启跟踪
    /**
     * Scratch values shared by the tracking conversions and overwritten on each call;
     * trackFrame(String) does not refresh surfaceWidth and surfaceHeight, so it relies on the
     * values a previous call left here.
     */
    private float surfaceWidth, surfaceHeight, videoHeight, videoWidth, proportion_width, proportion_height, scaleX,
            scaleY, trackTop, trackLeft, trackWidth, trackHeight, resultWidth, resultHeight;//坐标
    private BigDecimal bigDecimal;
    /**
     * Half the difference between a larger area and a smaller one, used to shift coordinates so
     * both areas share a centre.
     */
    private int offsetWidth, offestHeight;
    /**
     * trackValue is kept between calls and grown only when a message has more entries, so entries
     * without a colon keep the values of an earlier message.
     */
    private String[] trackData, trackValue, temps;
    /**
     * Counts "f:0" entries across tracker messages; it is reset only by a successful initTracking
     * or closeTracking, and reaching 2 triggers trackFailed.
     */
    private int trackFailCount;
    /**
     * Set once a second pointer touches, so the rest of that gesture no longer drags the box;
     * cleared at the next ACTION_DOWN or a short ACTION_UP.
     */
    private boolean cancleDrawTrackFram;//多指触摸放大取消画框
    /**
     * While true, trackFrame(String) ignores every message; setTracking, the init/close results
     * and repeated failures switch it.
     */
    private boolean isCleanTrack;

    /**
     * Each constructor stores the context before init(), because init() builds the GestureDetector
     * from mContext.
     */
    public SurfaceGridView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * needOverturn, isMirror and currentRotate are read only by isReturn, to map a touch into the
     * space of forwardRectF.
     */
    public void setNeedOverturn(boolean needOverturn) {
        this.needOverturn = needOverturn;
    }

    public void setMirror(boolean mirror) {
        isMirror = mirror;
    }

    public void setCurrentRotate(int currentRotate) {
        this.currentRotate = currentRotate;
    }

    /**
     * Recomputed on each isReturn call as half the difference between glSurfaceWidth and the view
     * height.
     */
    private int offsetX;

    public void setGlSurfaceWidth(int glSurfaceWidth) {
        this.glSurfaceWidth = glSurfaceWidth;
    }

    public void setGlSurfaceHeight(int glSurfaceHeight) {
        this.glSurfaceHeight = glSurfaceHeight;
    }

    private int glSurfaceWidth;
    private int glSurfaceHeight;
    private boolean needOverturn = false;
    private boolean isMirror = false;
    private int currentRotate = 0;

    public SurfaceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public SurfaceGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public SurfaceGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    /**
     * Assigned in every constructor before init() runs, since init() needs it.
     */
    private Context mContext;

        /**
         * Besides the paints and rectangles, picks the starting grid from the saved settings;
         * isGridding takes priority over isGriddingAddDiagonal, and with neither set no grid is
         * drawn.
         */
        private void init() {
        paintGrid = new Paint();
        paintGrid.setColor(Color.WHITE);
        paintGrid.setAntiAlias(true);
        paintGrid.setStyle(Paint.Style.FILL_AND_STROKE);
        paintGrid.setStrokeWidth(1f);

        paintFocus = new Paint();
        paintFocus.setColor(Color.WHITE);
        paintFocus.setAntiAlias(true);
        paintFocus.setStyle(Paint.Style.STROKE);
        paintFocus.setStrokeWidth(3);

        paintFocusInfo = new Paint();
        paintFocusInfo.setColor(Color.WHITE);
        paintFocusInfo.setAntiAlias(true);
        paintFocusInfo.setStyle(Paint.Style.STROKE);
        paintFocusInfo.setStrokeWidth(3);
        paintFocusInfo.setTextSize(50f);

        painTrack = new Paint();
        painTrack.setAntiAlias(true);
        painTrack.setStyle(Paint.Style.STROKE);
        painTrack.setColor(Color.parseColor("#F8E71C"));
        painTrack.setStrokeWidth(3f);

        // forwardRectF is not allocated here; it is taken by reference from Communication when
        // needed.
        rectF = new RectF();
        trackingRectF = new RectF();
        gestureDetector = new GestureDetector(mContext, new MyGestureDetector());

        if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGridding){
            setGridType(1);
        }else if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGriddingAddDiagonal){
            setGridType(3);
        }else{
            setGridType(0);
        }
    }

    /**
     * Any int is accepted; values other than 0 to 4 fall to the default case of drawGridLine and
     * draw nothing.
     */
    public void setGridType(int type){
        gridType=type;
        invalidate();
    }

    /**
     * Ignored unless a tap started focusing and no result has arrived yet, so late or repeated
     * results do not restart the ring.
     */
    public void focusResultReturn(boolean success,boolean isfast){
        if(!foucusDrawing)return;
        foucusDrawing = false;
        foucusResultSucceed = success;
        foucusStart = false;

        // A fast result hides the ring at once; otherwise the static ring stays for 30 more
        // redraws, each scheduled about 5 ms after the last by drawFocus.
        if(isfast)focusStopCount = 0;else focusStopCount = 30;
        invalidate();
    }

    /**
     * Values copied from the latest focus box event; focusInfoRet starts at 2.
     */
    private int focusInfoX1=-1;
    private int focusInfoY1=-1;
    private int focusInfoX2=-1;
    private int focusInfoY2=-1;
    private int focusInfoRet=2;
    private int focusInfoFoucus=0;
    private int focusInfoPD=0;
    private int focusInfoC=0;
    public void focusBoxInfo(BroadcastActionEvent event){
        focusInfoX1=event.getAnInt1();
        focusInfoY1=event.getAnInt2();
        focusInfoX2=event.getAnInt3();
        focusInfoY2=event.getAnInt4();
        int ret=event.getAnInt5();
        focusInfoFoucus=event.getAnInt6();
        focusInfoPD=event.getAnInt7();
        focusInfoC=event.getAnInt8();
        // The redraw is skipped only when the stored result and the new one are both 2; e.g. ret 2
        // after 2 returns early, while ret 1 after 2 stores 1 and invalidates. The other fields
        // are updated either way.
        if(focusInfoRet==2&&focusInfoRet==ret) return ;
        focusInfoRet=ret;
        invalidate();
    }
    /**
     * Tells whether a touch falls inside forwardRectF after mapping view coordinates into its
     * space by mirror, rotation and flip; returns false when selfieSwitch is off or no region is
     * set.
     */
    private boolean isReturn(MotionEvent event){
        if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch==true){
            forwardRectF  = Communication.getInstance().forwardCanvasRectF;
        }else{
            forwardRectF =null;
        }
        if(forwardRectF==null)return false;

        // Centring offset added along the rotated axis, e.g. glSurfaceWidth 2400 and view height
        // 1080 give 660.
        offsetX=(glSurfaceWidth - getHeight()) / 2;
        // For rotations 90 and 270 the result is returned directly with x and y swapped; any other
        // rotation falls through to the flip-only checks below.
        if(isMirror){
            if(currentRotate==90){
                // Mirrored at 90: the view y plus offset is tested against the region's horizontal
                // bounds and the view x against its vertical bounds.
                return event.getY() + offsetX >= forwardRectF.left &&
                        event.getY() + offsetX <= forwardRectF.right &&
                        event.getX() >= forwardRectF.top &&
                        event.getX() <= forwardRectF.bottom;
            }else if(currentRotate==270){
                // Mirrored at 270: both axes are reversed against the view size before the same
                // swapped test.
                return getHeight() - event.getY()  + offsetX >= forwardRectF.left &&
                        getHeight() - event.getY() + offsetX <= forwardRectF.right &&
                        getWidth() - event.getX() >= forwardRectF.top &&
                        getWidth() - event.getX() <= forwardRectF.bottom;
            }
        }else{
            // Not mirrored at 90: only the y axis is reversed before the swapped test.
            if(currentRotate==90) {
                return getHeight() - event.getY()  + offsetX >= forwardRectF.left &&
                        getHeight() - event.getY() + offsetX <= forwardRectF.right &&
                        event.getX() >= forwardRectF.top &&
                        event.getX() <=forwardRectF.bottom;
            }else if(currentRotate==270){
                // Not mirrored at 270: only the x axis is reversed before the swapped test.
                return event.getY() + offsetX >= forwardRectF.left &&
                        event.getY() + offsetX <= forwardRectF.right &&
                        getWidth() - event.getX() >= forwardRectF.top &&
                        getWidth() - event.getX()<= forwardRectF.bottom;
            }
        }
        // Axes are not swapped here: overturn reverses both axes and mirror reverses x once more,
        // so mirror plus overturn reverses only y and mirror alone reverses only x.
        if(isMirror) {
            if (needOverturn) {
                if(event.getX() >= forwardRectF.left &&
                        event.getX() <= forwardRectF.right &&
                        getHeight() - event.getY () >= forwardRectF.top &&
                        getHeight() - event.getY() <= forwardRectF.bottom ){
                    return true;
                }
            } else {
                if(getWidth() - event.getX() >= forwardRectF.left &&
                        getWidth() - event.getX() <= forwardRectF.right &&
                        event.getY() >= forwardRectF.top &&
                        event.getY() <=forwardRectF.bottom ){
                    return true;
                }
            }
        }else {
            if (needOverturn) {
                if(getWidth() - event.getX() >= forwardRectF.left &&
                        getWidth() - event.getX()<= forwardRectF.right &&
                        getHeight() - event.getY() >= forwardRectF.top &&
                        getHeight() - event.getY() <= forwardRectF.bottom ){
                    return true;
                }
            } else {
                if(event.getX()>= forwardRectF.left &&
                        event.getX() <= forwardRectF.right &&
                        event.getY() >= forwardRectF.top &&
                        event.getY() <=forwardRectF.bottom ){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * The detector sees the event before the switch, so a tap is recognised even on paths that
     * return early from the switch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event); // 此处让系统识别我们所写的手势
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                cancleDrawTrackFram = false;

                //前置模式
                if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch) {
                    forwardRectF = Communication.getInstance().forwardCanvasRectF;
                }else{
                    forwardRectF = null;
                }
                if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch==true){
                    if(isReturn(event)) {
                        // Returning false from ACTION_DOWN means the view gets none of the rest of
                        // the gesture, so a touch inside the selfie region starts neither a drag
                        // box nor a tap focus.
                        return false;
                    }
                }
                // Clamps the press point 30 px inside the edges, e.g. on a 1080 px wide view a
                // touch at x 1070 becomes 1050.
                downX = event.getX();
                if (downX < 30) {
                    downX = 30;
                } else if (downX > (getWidth() - 30)) {
                    downX = getWidth() - 30;
                }
                downY = event.getY();
                if (downY < 30) {
                    downY = 30;
                } else if (downY > (getHeight() - 30)) {
                    downY = getHeight() - 30;
                }
                // Starts a zero-size box at the press point, which drawTrackFram skips until the
                // finger moves.
                endX = downX;
                endY = downY;
                rectF.left = downX;
                rectF.top = downY;
                rectF.right = downX;
                rectF.bottom = downY;
                invalidate();
                // With a listener the method returns true here and skips super; without one the
                // value from super.onTouchEvent decides whether the view keeps receiving this
                // gesture.
                if (surfaceGridViewLisener != null) {
                    surfaceGridViewLisener.ontouch();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // After a second pointer touched, moves no longer change the box.
                if (cancleDrawTrackFram) return super.onTouchEvent(event);
                endX = event.getX();
                endY = event.getY();
                if (endX < 30) {
                    endX = 30;
                } else if (endX > (getWidth() - 30)) {
                    endX = getWidth() - 30;
                }
                if (endY < 30) {
                    endY = 30;
                } else if (endY > (getHeight() - 30)) {
                    endY = getHeight() - 30;
                }
                // Orders the corners so left is never greater than right and top never greater
                // than bottom, whichever way the finger drags.
                rectF.left = endX > downX ? downX : endX;
                rectF.top = endY > downY ? downY : endY;
                rectF.right = endX > downX ? endX : downX;
                rectF.bottom = endY > downY ? endY : downY;
                invalidate();
                break;
           case MotionEvent.ACTION_POINTER_DOWN:
           case MotionEvent.ACTION_POINTER_UP:
            // On ACTION_POINTER_UP getPointerCount still includes the pointer being lifted, so
            // both actions clear the box and block further dragging.
            if (event.getPointerCount() > 1) {
                rectF.left = 0;
                rectF.top = 0;
                rectF.right = 0;
                rectF.bottom = 0;
                postInvalidate();
                cancleDrawTrackFram = true;
            }
            break;
           case MotionEvent.ACTION_UP:
                // The box is dropped when either side is 40 dp or less. At density 2 that is 80
                // px: a 60 by 200 px drag is dropped, and since 60 is over 40 px (20 dp) it
                // reports trackDrawFailed while tracking, while a 10 by 10 px tap is dropped
                // silently.
                if (Math.abs(endX - downX) <= dip2px(40) ||
                        Math.abs(endY - downY) <= dip2px(40)) {
                    rectF.left = 0;
                    rectF.top = 0;
                    rectF.right = 0;
                    rectF.bottom = 0;
                    postInvalidate();
                    cancleDrawTrackFram = false;//恢复画框
                    if (Math.abs(endX - downX) > dip2px(20) ||
                            Math.abs(endY - downY) > dip2px(20)) {
                        if (surfaceGridViewLisener != null) {
                            if (isTracking) {
                                surfaceGridViewLisener.trackDrawFailed();
                            }
                        }
                    }
                } else {
                    // Both sides exceed 40 dp; the box is rebuilt from the clamped points and sent
                    // for conversion, unless a second pointer took part.
                    if (isTracking && !cancleDrawTrackFram) {
                        rectF.left = endX > downX ? downX : endX;
                        rectF.top = endY > downY ? downY : endY;
                        rectF.right = endX > downX ? endX : downX;
                        rectF.bottom = endY > downY ? endY : downY;
                        trackCoordinate_grid();
                    }

                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A single tap starts the ring at the raw tap point, not the clamped one, and sends the point
     * for focusing at once; the ring restarts in its shrinking phase.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            foucusStart = true;
            foucusDrawing = true;
            focusX = event.getX();
            focusY = event.getY();
            zoomFousc = false;
            focusCount = 0;
            invalidate();
            sendFocus(focusX, focusY);
            return super.onSingleTapUp(event);
        }
    }

    /**
     * Rounds half up, e.g. 20 dp at density 2.625 gives 52.5 plus 0.5, cast to 53; without a
     * context the dp value is returned unchanged.
     */
    private int dip2px(int dpValue) {
        Context context=getContext();
        if(context==null)return dpValue;
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFocus(canvas);
        drawFocusBoxInfo(canvas);
        drawTrackFram(canvas, rectF);
        drawTrackFram(canvas, trackingRectF);
        drawGridLine(canvas);
    }

    /**
     * While foucusStart is set, each frame advances focusCount and the radius moves between height
     * times 9/120 and height/12. With height 1200 it shrinks from 100 to 90 over 50 frames, then
     * grows back from 90 to 100.
     */
    private void drawFocus(Canvas canvas){
        if(foucusStart){
            paintFocus.setColor(Color.GRAY);
            focusCount++;
            if(focusCount>focusTotalCount){
                focusCount = 0;
                zoomFousc = !zoomFousc;
            }
            float radio1;
            if(zoomFousc){
                // Growing phase: starts at 9/120 of the height and gains height/120 over 50
                // frames.
                radio1 = (float)height *9f/120f+(float)focusCount*1f/(float)focusTotalCount *(float)height/120f;
            }else{
                // Shrinking phase: height/12 uses integer division before the float step is
                // subtracted.
                radio1 = height/12 - (float)focusCount*1f/(float)focusTotalCount*(float)height/120f;
            }
            canvas.drawCircle( focusX , focusY , radio1, paintFocus);
            // Four 15 px ticks point inward from the ring at left, top, right and bottom.
            canvas.drawLine( focusX - radio1, focusY , focusX - radio1 + 15, focusY , paintFocus);
            canvas.drawLine( focusX, focusY - radio1, focusX, focusY - radio1 + 15, paintFocus);
            canvas.drawLine( focusX + radio1, focusY , focusX + radio1 - 15, focusY , paintFocus);
            canvas.drawLine( focusX, focusY + radio1, focusX, focusY + radio1 - 15, paintFocus);
           // The frame schedules its own redraw about 5 ms later, so the animation runs until
           // focusResultReturn clears foucusStart.
           postInvalidateDelayed(5);
        }else{
            // After a result the ring is white on success and gray on failure, drawn at the fixed
            // radius for the remaining focusStopCount frames.
            if (foucusResultSucceed) {
                paintFocus.setColor(Color.WHITE);
            } else {
                paintFocus.setColor(Color.GRAY);
            }
            if(focusStopCount>0){//对焦成功后第几次刷屏
                float radio = height/12;
                canvas.drawCircle( focusX , focusY , radio, paintFocus);
                canvas.drawLine( focusX - radio, focusY , focusX - radio + 15, focusY , paintFocus);
                canvas.drawLine( focusX, focusY - radio, focusX, focusY - radio + 15, paintFocus);
                canvas.drawLine( focusX + radio, focusY , focusX + radio - 15, focusY , paintFocus);
                canvas.drawLine( focusX, focusY + radio, focusX, focusY + radio - 15, paintFocus);

                focusStopCount--;
               postInvalidateDelayed(5);
            }
        }
    }
    // 绘制框框线的方法
    private void drawTrackFram(Canvas canvas, RectF rectFa) {
        // Nothing is drawn for an empty box or while tracking is off, so clearing a rectangle to
        // zero hides it.
        if (rectFa.width() == 0 || rectFa.height() == 0) return;
        if (!isTracking)return;
        painTrack.setStyle(Paint.Style.STROKE);
        // A thin rounded outline is drawn first, then the paint switches to a thicker stroke and a
        // second colour for the corner brackets.
        painTrack.setColor(Color.parseColor("#33ffffff"));
        painTrack.setStrokeWidth(1.5f);
        canvas.drawRoundRect(rectFa, 8, 8, painTrack);
        painTrack.setStrokeWidth(5f);
        painTrack.setColor(Color.parseColor("#F8E71C"));
        // Brackets need both sides at least twice the bracket length so opposite brackets cannot
        // overlap; with frameleng 60 a box needs 120 px each way.
        if (Math.abs(rectFa.right - rectFa.left) < frameleng * 2 ||
                Math.abs(rectFa.bottom - rectFa.top) < frameleng * 2) {
            return;
        }
        // Each path runs frameleng along one edge to 3 px before the corner, curves round it, and
        // runs frameleng along the other edge.
        Path path = new Path();
        path.moveTo(rectFa.right - frameleng, rectFa.top);
        path.lineTo(rectFa.right - 3, rectFa.top);
        path.quadTo(rectFa.right - 3, rectFa.top, rectFa.right, rectFa.top + 3);
        path.lineTo(rectFa.right, rectFa.top + frameleng);
        canvas.drawPath(path, painTrack);
        path.reset();

        path.moveTo(rectFa.right - frameleng, rectFa.bottom);
        path.lineTo(rectFa.right - 3, rectFa.bottom);
        path.quadTo(rectFa.right - 3, rectFa.bottom, rectFa.right, rectFa.bottom - 3);
        path.lineTo(rectFa.right, rectFa.bottom - frameleng);
        canvas.drawPath(path, painTrack);
        path.reset();

        path.moveTo(rectFa.left, rectFa.bottom - frameleng);
        path.lineTo(rectFa.left, rectFa.bottom - 3);
        path.quadTo(rectFa.left, rectFa.bottom - 3, rectFa.left + 3, rectFa.bottom);
        path.lineTo(rectFa.left + frameleng, rectFa.bottom);
        canvas.drawPath(path, painTrack);
        path.reset();

        path.moveTo(rectFa.left, rectFa.top + frameleng);
        path.lineTo(rectFa.left, rectFa.top + 3);
        path.quadTo(rectFa.left, rectFa.top + 3, rectFa.left + 3, rectFa.top);
        path.lineTo(rectFa.left + frameleng, rectFa.top);
        canvas.drawPath(path, painTrack);

    }

    /**
     * setTracking keeps the current flag but clears both boxes; message "0" lets tracker messages
     * through and resets the failure count, and any other message blocks them and reports
     * trackInitFailed.
     */
    public void initTracking(String message) {
        setTracking(isTracking);
        if (message.equals("0")) {
            isCleanTrack = false;
            trackFailCount = 0;
        } else {
            isCleanTrack = true;
            if (surfaceGridViewLisener != null) {
                surfaceGridViewLisener.trackInitFailed();
            }
        }
    }

    /**
     * The reverse of initTracking: message "0" blocks further tracker messages and resets the
     * failure count, and any other message leaves them allowed and reports trackCloseFailed.
     */
    public void closeTracking(String message) {
        setTracking(isTracking);
        if (message.equals("0")) {
            isCleanTrack = true;
            trackFailCount = 0;
        } else {
            isCleanTrack = false;
            if (surfaceGridViewLisener != null) {
                surfaceGridViewLisener.trackCloseFailed();
            }
        }
    }
    /**
     * Clears both boxes and allows tracker messages only while tracking is on; initTracking and
     * closeTracking can then override isCleanTrack.
     */
    public void setTracking(boolean tracking) {
        isTracking = tracking;
        isCleanTrack = !tracking;
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = 0;
        rectF.bottom = 0;
        trackingRectF.set(0, 0, 0, 0);
        invalidate();
    }
    public boolean getTracking() {
        return isTracking;
    }

    /**
     * Converts the dragged rectF from view coordinates into tracker coordinates by one of three
     * branches, sends it to trackCoordinate, and clears the old tracker box until new results
     * arrive.
     */
    private void trackCoordinate_grid() {
        surfaceWidth = Communication.getInstance().renderWidth;
        surfaceHeight = Communication.getInstance().renderHeight;
        videoWidth = Communication.getInstance().videoWidth;
        videoHeight = Communication.getInstance().videoHeight;
        // With any size still zero the conversion would divide by zero, so the box is cleared,
        // tracker messages are blocked and trackInitFailed is reported.
        if (videoWidth == 0|| videoHeight == 0 || surfaceWidth == 0 || surfaceHeight == 0) {
            setTracking(isTracking);
            isCleanTrack = true;
            if (surfaceGridViewLisener != null) {
                surfaceGridViewLisener.trackInitFailed();
            }
            Log.e(TAG, "trackCoordinate_grid: " + "videoWidth = " + videoWidth + " , videoHeight = " + videoHeight +
                    " , surfaceWidth = " + surfaceWidth
                    + " , surfaceHeight = " + surfaceHeight);
            return;
        }
        // Factors that scale video pixels by the fixed 426 and 240 values, e.g. videoWidth 1920
        // gives about 0.2219.
        proportion_width = 426 / videoWidth;
        proportion_height = 240 / videoHeight;
        Log.d(TAG, "trackCoordinate_grid: "+MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone);
        // In this mode the box is only shifted by the centring offset into render surface pixels,
        // without scaling; e.g. render width 1200 on a 1080 px view shifts x by 60.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone) {
            offsetWidth = (int) ((surfaceWidth - getWidth()) / 2.0f);
            offestHeight = (int) ((surfaceHeight - getHeight()) / 2.0f);
            RectF trueRectF = new RectF();
            trueRectF.left = rectF.left + offsetWidth;
            trueRectF.top = rectF.top + offestHeight;
            trueRectF.right = rectF.right + offsetWidth;
            trueRectF.bottom = rectF.bottom + offestHeight;
            if (null != surfaceGridViewLisener) {
                surfaceGridViewLisener.trackCoordinate(trueRectF);
            }
            trackingRectF.set(0, 0, 0, 0);
            postInvalidate();
            return;
        }
        RectF trueRectF = new RectF();
        // Fullscreen: the video is scaled to cover the surface on both axes. Video 1920x1080 on a
        // 2400x1080 surface gives resultHeight 2400*1080/1920 = 1350, which is not below 1080, so
        // resultWidth stays 2400 and the vertical offset is (1350-1080)/2 = 135.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen) {
            if (videoWidth > videoHeight) {
                resultHeight = (surfaceWidth * videoHeight) / videoWidth;
                resultWidth = surfaceWidth;
                if (resultHeight < surfaceHeight) {
                    resultHeight = surfaceHeight;
                    resultWidth = surfaceHeight * videoWidth / videoHeight;
                }
            } else {
                resultWidth = (surfaceHeight * videoWidth) / videoHeight;
                resultHeight = surfaceHeight;
                if (resultWidth < surfaceWidth) {
                    resultWidth = surfaceWidth;
                    resultHeight = surfaceWidth * videoHeight / videoWidth;
                }
            }
            offsetWidth = (int) ((resultWidth - surfaceWidth) / 2.0f);
            offestHeight = (int) ((resultHeight - surfaceHeight) / 2.0f);
            // Video pixels per covered pixel, rounded to three decimals; in the example 1920/2400
            // gives 0.8, so x 600 maps to 600*0.8*0.2219, about 106.5.
            bigDecimal = new BigDecimal(
                    Communication.getInstance().videoWidth /
                            resultWidth);
            scaleX = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            bigDecimal = new BigDecimal(
                    Communication.getInstance().videoHeight /
                            resultHeight);
            scaleY = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            trueRectF.left = (rectF.left + offsetWidth) * scaleX * proportion_width;
            trueRectF.top = (rectF.top + offestHeight) * scaleY * proportion_height;
            trueRectF.right = (rectF.right + offsetWidth) * scaleX * proportion_width;
            trueRectF.bottom = (rectF.bottom + offestHeight) * scaleY * proportion_height;
            if (null != surfaceGridViewLisener) {
                surfaceGridViewLisener.trackCoordinate(trueRectF);
            }
        } else {
            // Outside fullscreen the box is scaled straight by the ratio of video size to view
            // size.
            offsetWidth = (int) ((surfaceWidth - getWidth()) / 2.0f);
            offestHeight = (int) ((surfaceHeight - getHeight()) / 2.0f);
            bigDecimal = new BigDecimal(
                    Communication.getInstance().videoWidth
                            / getWidth()
            );
            scaleX = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            bigDecimal = new BigDecimal(
                    Communication.getInstance().videoHeight / getHeight()
            );
            scaleY = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            trueRectF.left = rectF.left * scaleX * proportion_width;
            trueRectF.top = rectF.top * scaleY * proportion_height;
            trueRectF.right = rectF.right * scaleX * proportion_width;
            trueRectF.bottom = rectF.bottom * scaleY * proportion_height;
            if (null != surfaceGridViewLisener) {
                surfaceGridViewLisener.trackCoordinate(trueRectF);
            }
        }
        trackingRectF.set(0, 0, 0, 0);
        postInvalidate();
    }
    /**
     * Converts a box given by centre and size into view coordinates: e.g. x 500, width 200 and
     * percent 0.5 give left (500-100)/0.5 = 800, minus an offset of 60 gives 740. A null object or
     * zero percent is rejected.
     */
    public void trackFrame(TrackObject trackObject, float percent) {
        if (trackObject == null || percent == 0) {
            Log.e(TAG, "trackFrame: " + "trackObject = " + trackObject + " , frameScale = " + percent);
            return;
        }
        Log.d(TAG, "trackFrame: trackObject.toString() = " + trackObject.toString());
        surfaceWidth = Communication.getInstance().renderWidth;
        surfaceHeight = Communication.getInstance().renderHeight;
        videoWidth = Communication.getInstance().videoWidth;
        videoHeight = Communication.getInstance().videoHeight;
         offsetWidth = (int) ((surfaceWidth - getWidth()) / 2.0f);
         offestHeight = (int) ((surfaceHeight - getHeight()) / 2.0f);
        // Checked after the offsets are stored, so on failure the shared offsets change but
        // trackingRectF does not.
        if (videoWidth == 0|| videoHeight == 0 || surfaceWidth == 0 || surfaceHeight == 0) {
            Log.e(TAG, "trackFrame: " + "videoWidth = " + videoWidth + " , videoHeight = " + videoHeight +
                    " , surfaceWidth = " + surfaceWidth
                    + " , surfaceHeight = " + surfaceHeight);
            return;
        }
        trackingRectF.left = (trackObject.x - trackObject.width / 2.0f)/ percent -offsetWidth;
        trackingRectF.top = (trackObject.y - trackObject.height / 2.0f)/ percent -offestHeight;
        trackingRectF.right = (trackObject.x + trackObject.width / 2.0f) /percent-offsetWidth;
        trackingRectF.bottom = (trackObject.y + trackObject.height / 2.0f) / percent-offestHeight;
        Log.d(TAG, "trackFrame222: " + trackingRectF.toString());
      postInvalidate();

        // The scale factors below only update the shared fields; the box already drawn above does
        // not use them.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen) {
            if (videoWidth > videoHeight) {
                resultHeight = (surfaceWidth * videoHeight) / videoWidth;
                resultWidth = surfaceWidth;
                if (resultHeight < surfaceHeight) {
                    resultHeight = surfaceHeight;
                    resultWidth = surfaceHeight * videoWidth / videoHeight;
                }
            } else {
                resultWidth = (surfaceHeight * videoWidth) / videoHeight;
                resultHeight = surfaceHeight;
                if (resultWidth < surfaceWidth) {
                    resultWidth = surfaceWidth;
                    resultHeight = surfaceWidth * videoHeight / videoWidth;
                }
            }
            bigDecimal = new BigDecimal((float) videoWidth / (float) resultWidth);
            scaleX = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            bigDecimal = new BigDecimal((float) videoHeight / (float) resultHeight);
            scaleY = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        } else {
            bigDecimal = new BigDecimal(
                    (float) videoWidth
                            / (float) getWidth());
            scaleX = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

            bigDecimal = new BigDecimal(
                    (float) videoHeight / (float) getHeight());
            scaleY = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        }
    }

    /**
     * Moves a box given in render surface pixels into view coordinates by subtracting the centring
     * offset, the inverse of the shift applied when trackFromMobilePhone is set.
     */
    public void trackFrame(RectF rectF) {
        if (rectF == null) {
            Log.e(TAG, "trackFrame: " + "rectF = null");
            return;
        }
        surfaceWidth = Communication.getInstance().renderWidth;
        surfaceHeight = Communication.getInstance().renderHeight;
        offsetWidth = (int) ((surfaceWidth - getWidth()) / 2.0f);
        offestHeight = (int) ((surfaceHeight - getHeight()) / 2.0f);
        trackingRectF.left = rectF.left - offsetWidth;
        trackingRectF.top = rectF.top - offestHeight;
        trackingRectF.right = rectF.right - offsetWidth;
        trackingRectF.bottom = rectF.bottom - offestHeight;
        postInvalidate();
    }


    /**
     * Parses a tracker message of semicolon-separated key:value entries, at least five of them;
     * the first four values are left, top, width and height in tracker space, which are converted
     * into view coordinates in trackingRectF.
     */
    public void trackFrame(String trackmessage) {
        if (isCleanTrack) {
            Log.e(TAG, "trackFrame: isCleanTrack = true");
            return;
        }
        if (TextUtils.isEmpty(trackmessage)) {
            Log.e(TAG, "trackFrame: message = " + trackmessage);
            return;
        }
        trackData = trackmessage.split(";");
        if (trackData.length < 5) {
            Log.e(TAG, "trackFrame: trackData.length = " + trackData.length +
                    " , trackMessage = " + trackmessage);
            return;
        }
        if (trackValue == null || trackValue.length < trackData.length){
            trackValue = new String[trackData.length];
        }

        for (int i = 0; i < trackData.length; i++) {
            temps = trackData[i].split(":");
            if (temps.length > 1) {
                trackValue[i] = temps[1];
            }
            // Each entry equal to "f:0" after trimming adds one failure, whether it appears in one
            // message or across several.
            if (trackData[i].trim().equals("f:0")) {
                trackFailCount++;
            }
        }
        videoWidth = Communication.getInstance().videoWidth;
        videoHeight = Communication.getInstance().videoHeight;
        proportion_width = 426 / videoWidth;
        proportion_height = 240 / videoHeight;
        // surfaceWidth and surfaceHeight are not read here, so they still hold the values from the
        // last trackCoordinate_grid or trackFrame call, and stay zero if neither has run.
        if (videoWidth == 0|| videoHeight == 0 || surfaceWidth == 0 || surfaceHeight == 0) {
            Log.e(TAG, "trackFrame trackMessage: " + "videoWidth = " + videoWidth + " , videoHeight = " + videoHeight +
                    " , surfaceWidth = " + surfaceWidth
                    + " , surfaceHeight = " + surfaceHeight);

            return;
        }
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen) {
            if (videoWidth > videoHeight) {
                resultHeight = (surfaceWidth * videoHeight) / videoWidth;
                resultWidth = surfaceWidth;
                if (resultHeight < surfaceHeight) {
                    resultHeight = surfaceHeight;
                    resultWidth = surfaceHeight * videoWidth / videoHeight;
                }
            } else {
                resultWidth = (surfaceHeight * videoWidth) / videoHeight;
                resultHeight = surfaceHeight;
                if (resultWidth < surfaceWidth) {
                    resultWidth = surfaceWidth;
                    resultHeight = surfaceWidth * videoHeight / videoWidth;
                }
            }
            // Same cover sizes as trackCoordinate_grid, so the values here undo that conversion.
            offsetWidth = (int) ((resultWidth - surfaceWidth) / 2.0f);
            offestHeight = (int) ((resultHeight - surfaceHeight) / 2.0f);
            if (resultWidth == 0 || resultHeight == 0) {
                Log.e(TAG, "trackFrame: " + "resultWidth = " + resultWidth + " , resultHeight = " + resultHeight);
                return;
            }
            bigDecimal = new BigDecimal( Communication.getInstance().videoWidth / resultWidth);
            scaleX = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            bigDecimal = new BigDecimal(
                    Communication.getInstance().videoHeight / resultHeight );
            scaleY = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();


            if (proportion_width == 0 || proportion_height == 0) {
                Log.e(TAG, "trackFrame: " + "proportion_width = " + proportion_width + " , proportion_height = " + proportion_height);
                return;
            }
            if (scaleX == 0 || scaleY == 0) {
                Log.e(TAG, "trackFrame: " + "scaleX = " + scaleX + " , scaleY = " + scaleY);
                return;
            }
            // Inverse of the fullscreen send: 106.5/0.2219/0.8 gives back about 600, then the
            // centring offset is subtracted; width and height are only scaled, not shifted.
            trackLeft = Float.parseFloat(trackValue[0]) / proportion_width / scaleX;
            trackLeft = trackLeft - offsetWidth;
            trackTop = Float.parseFloat(trackValue[1]) / proportion_height / scaleY;
            trackTop = trackTop - offestHeight;
            trackWidth = Float.parseFloat(trackValue[2]) / (proportion_width) / scaleX;
            trackHeight = Float.parseFloat(trackValue[3]) / (proportion_height) / scaleY;
            trackingRectF.left = trackLeft;
            trackingRectF.top = trackTop;
            trackingRectF.right = trackLeft + trackWidth;
            trackingRectF.bottom = trackTop + trackHeight;

        } else {
            if (getWidth() == 0|| getHeight() == 0) {
                Log.e(TAG, "trackFrame: " + "getWidth() = " + getWidth() + " , getHeight() = " + getHeight());

                return;
            }
            bigDecimal = new BigDecimal(  Communication.getInstance().videoWidth / getWidth());
            scaleX = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

            bigDecimal = new BigDecimal(  Communication.getInstance().videoHeight / getHeight());
            scaleY = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();

            if (proportion_width == 0 || proportion_height == 0) {
                Log.e(TAG, "trackFrame: " + "proportion_width = " + proportion_width + " , proportion_height = " + proportion_height);
                return;
            }
            if (scaleX == 0 || scaleY == 0) {
                Log.e(TAG, "trackFrame: " + "scaleX = " + scaleX + " , scaleY = " + scaleY);
                return;
            }
            // Outside fullscreen the values are only divided by the two factors, with no offset.
            trackLeft = Float.parseFloat(trackValue[0]) / proportion_width / scaleX;

            trackTop = Float.parseFloat(trackValue[1]) / proportion_height / scaleY;

            trackWidth = Float.parseFloat(trackValue[2]) / proportion_width / scaleX;

            trackHeight = Float.parseFloat(trackValue[3]) / proportion_height / scaleY;

            trackingRectF.left = trackLeft;
            trackingRectF.top = trackTop;
            trackingRectF.right = trackLeft + trackWidth;
            trackingRectF.bottom = trackTop + trackHeight;
        }
        postInvalidate();
        // The box is drawn first; at two or more failures further messages are blocked and
        // trackFailed is reported. A successful initTracking or setTracking(true) allows messages
        // again.
        if (trackFailCount >= 2) {
            isCleanTrack = true;
            if (surfaceGridViewLisener != null) {
                surfaceGridViewLisener.trackFailed();
            }
        }
    }

    private void drawFocusBoxInfo(Canvas canvas) {
    }
    /**
     * Line positions use integer division on the measured size, e.g. width 1080 puts the vertical
     * thirds at 360 and 720.
     */
    private void drawGridLine(Canvas canvas) {
        switch (gridType) {
            case 0:// 没有线
                break;
            case 1:// 井字
                float pts[] = {
                        width / 3, 0,
                        width / 3, height,
                        (width * 2) / 3, 0,
                        (width * 2) / 3, height,

                        0, height / 3,
                        width, height / 3,
                        0, (height * 2) / 3,
                        width, (height * 2) / 3,
                };
                canvas.drawLines(pts, paintGrid);
                break;
            case 2://对角线
                canvas.drawLine(0,0,width,height,paintGrid);
                canvas.drawLine(width,0,0,height,paintGrid);
                break;
            case 3://井字线+对角线
                canvas.drawLine(0,0,width,height,paintGrid);
                canvas.drawLine(width,0,0,height,paintGrid);
                float pt[] = {
                        width / 3, 0,
                        width / 3, height,
                        (width * 2) / 3, 0,
                        (width * 2) / 3, height,

                        0, height / 3,
                        width, height / 3,
                        0, (height * 2) / 3,
                        width, (height * 2) / 3,
                };
                canvas.drawLines(pt, paintGrid);
                break;
            case 4://大小反向框
                // The grid paint is shared by every case, so its style is switched to outline for
                // the ring and restored for the filled dot and the other cases.
                paintGrid.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(width / 2, height / 2, 80, paintGrid);
                paintGrid.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(width / 2, height / 2, 15, paintGrid);

                break;
            default:
                break;
        }
    }

    /**
     * Maps a tap from render surface pixels to play video pixels using the values from
     * setRenderWidth, setRenderHeight, setPlayVideoWidth and setPlayVideoHeight, so they must be
     * set before the first tap.
     */
    private void sendFocus(float point_x,float point_y){
        int sh_x = 0;
        int sh_y = 0;
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen) {
            int videow = playVideoWidth;
            int videoh = playVideoHeight;
            int sufacew = renderWidth;
            int sufaceh = renderHeight;

            float viwdeoRatio =videow*1f/videoh;
            float sufaceRatio =sufacew*1f/sufaceh;
            // Equal aspect ratios, compared as exact floats, need only a straight proportional
            // scale.
            if(viwdeoRatio==sufaceRatio) {
                sh_x = (int) ((videow * 1f) * point_x / (float) sufacew);
                sh_y = (int) ((videoh * 1f) * point_y / (float) sufaceh);
            }else if(viwdeoRatio>sufaceRatio){
                int sufaceTempW = (int) (videow*1f/videoh*1f*sufaceh);
                int dis_z = (sufaceTempW- sufacew)/2;
                point_x = point_x + dis_z;
                sh_x = (int) ((videow * 1f) * point_x / (float) sufaceTempW);
                sh_y = (int) ((videoh * 1f) * point_y / (float) sufaceh);
            }else{
                int sufaceTempH = (int) (sufacew*videoh*1f/videow*1f);
                int dis_z = (sufaceTempH- sufaceh)/2;
                point_y = point_y + dis_z;
                sh_x = (int) ((videow * 1f) * point_x / (float) sufacew);
                sh_y = (int) ((videoh * 1f) * point_y / (float) sufaceTempH);
            }
        } else {
            // Outside fullscreen the video is stretched to the surface, so each axis scales on its
            // own.
            sh_x = (int) ((playVideoWidth * 1f) * point_x / (float) renderWidth);
            sh_y = (int) ((playVideoHeight * 1f) * point_y / (float) renderHeight);
        }
        if (surfaceGridViewLisener != null) {
            surfaceGridViewLisener.onClick(sh_x, sh_y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stores the measured size for drawing and resets the proportion factors from it; the
        // tracking methods later overwrite them from the video size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureWidth(widthMeasureSpec);
        height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        proportion_width = 426f / width;
        proportion_height = 240f / height;
    }

    /**
     * EXACTLY uses the spec size; AT_MOST takes the larger of padding plus minimum and the spec
     * size, so the view fills the space offered; UNSPECIFIED gives padding plus minimum. E.g.
     * AT_MOST 1080 with no padding and no minimum gives 1080.
     */
    private int measureWidth(int width) {
        int specModel = MeasureSpec.getMode(width);
        int specSize = MeasureSpec.getSize(width);
        int result = getPaddingLeft() + getPaddingRight();
        if (specModel != MeasureSpec.EXACTLY) {
            result += getSuggestedMinimumWidth();
            if (specModel == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        } else {
            result = specSize;
        }
        return result;
    }

    /**
     * Same rules as measureWidth, applied to vertical padding and the minimum height.
     */
    private int measureHeight(int height) {
        int specMode = MeasureSpec.getMode(height);
        int specSize = MeasureSpec.getSize(height);
        int result = getPaddingBottom() + getPaddingTop();
        if (specMode != MeasureSpec.EXACTLY) {
            result += getSuggestedMinimumHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.max(result, specSize);
            }
        } else {
            result = specSize;
        }
        return result;
    }

    // surface大小
    private int renderWidth;
    /**
     * Render size used only by sendFocus; the tracking methods read their sizes from Communication
     * instead.
     */
    private int renderHeight;
    public void setRenderWidth(int renderWidth) {
        this.renderWidth = renderWidth;
    }
    public void setRenderHeight(int renderHeight) {
        this.renderHeight = renderHeight;
    }

    // 高清分辨率
    private int playVideoWidth;
    /**
     * Video size used only by sendFocus as the target space for focus points.
     */
    private int playVideoHeight;
    public void setPlayVideoWidth(int playVideoWidth) {
        this.playVideoWidth = playVideoWidth;
    }
    public void setPlayVideoHeight(int playVideoHeight) {
        this.playVideoHeight = playVideoHeight;
    }

    /**
     * Callbacks to the host: onClick gets a focus point in play video pixels, trackCoordinate a
     * box in tracker space, ontouch each press outside the selfie region, and the failure methods
     * report drag, tracking, init and close failures.
     */
    public interface SurfaceGridViewLisener {
        /**
         * 对焦
         */
        void onClick(int x, int y);

        void trackCoordinate(RectF rectF);

        void ontouch();

        void trackFailed();

        void trackDrawFailed();

        void trackInitFailed();

        void trackCloseFailed();
    }

    private SurfaceGridViewLisener surfaceGridViewLisener;

    /**
     * The listener may be null; each callback site checks for null before calling.
     */
    public void setSurfaceGridViewLisener(SurfaceGridViewLisener surfaceGridViewLisener) {
        this.surfaceGridViewLisener = surfaceGridViewLisener;
    }
}
