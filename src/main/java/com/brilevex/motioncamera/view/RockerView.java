/*
 * Implements an on-screen joystick: a touch near the rest point anchors the stick where the finger
 * lands, and dragging past a dead zone moves a knob inside a ring and starts a repeating timer
 * that reports scaled X/Y values to a listener. Touch handling, drawing and the timer callback
 * share the anchor points, the last touch coordinates, the drag length and the computed angle.
 * onMeasure places the rest point near the right edge, and setRockerAngle and setLeft change how
 * the timer rotates and mirrors the reported axes. A spreading-ring animation and a doubleClick
 * report follow a double tap near the rest point.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.RxTimer;
import com.brilevex.motioncamera.R;

/**
 * 虚拟摇杆
 */
public class RockerView extends View {
    private static final int DEFAULT_AREA_RADIUS = 200;
    private static final int DEFAULT_ROCKER_RADIUS = 50;
    private static final int DEFAULT_SIZE = 400;
    private static final String TAG = "RockerView";
    /**
     * Drag distance in pixels from the anchor below which the knob does not move and the timer
     * reports zero.
     */
    private static final float deadZoneLength = 30f;
    /**
     * Half-width in degrees of the band around each axis direction inside which the component
     * across that axis is zeroed.
     */
    private static final float deadZoneAngle = 12f;
    // 摇杆背景颜色
    private int mRockerColor;
    private Context mContext;
    /**
     * Orientation value set through setRockerAngle; only the timer's axis remapping reads it.
     */
    private int degress = 270;
    /**
     * Stream rotation read by the timer; only 0, 90, 180 and 270 get a remapping, and any other
     * value sends the axes unchanged, without left mirroring.
     */
    private int streamAngle = 0;
    // 画笔
    private Paint mRockerPaint;
    //摇杆转动的背景画笔
    private Paint mRockerFramePaint;
    //绘制背景的图片
    private Bitmap mRockerFrameBitmap;
    //绘制中心点的图片
    private Bitmap mRockerCenterBitmap;
    //活动区域背景半径
    private int mAreaRadius;
    //摇杆半径
    private int mRockerRadius;
    // 摇杆位置坐标
    private Point mRockerPosition;
    // 摇杆中心坐标
    private Point mCenterPoint;
    // 摇杆位置的原始坐标
    private Point mOriginalPoint;
    //摇动角度
    private double angle;
    //摇动长度
    private float moveLength;

    // 触摸事件回调接口
    private OnRockerViewListener onRockerViewListener;
    private int viewWidth;
    private int viewHeight;

    /**
     * Non-null only while reports are running; startSendTimer checks it so that repeated moves
     * create a single timer.
     */
    private RxTimer sendRockerDataTimer;
    /**
     * Passed as the third argument of angle(): true while the timer runs, false in the final zero
     * report.
     */
    private boolean startSend;
    /**
     * Set once a drag passes the dead zone after the spread animation has ended; until then moves
     * are ignored and the frame image is not drawn.
     */
    private boolean isStartDrawing = false;
    /**
     * True between an accepted down and the matching up or cancel; it also stops onMeasure from
     * resetting the anchors.
     */
    private boolean isTouching = false;
    /**
     * Last touch coordinates; the double-tap callback and the timer callback read them as well as
     * the touch handler.
     */
    private float moveX;
    private float moveY;
    /**
     * Set when a down lands within 50 px of the rest point; while set, moves are swallowed and the
     * center icon stays drawn, until the drag passes the dead zone or a double tap is reported.
     */
    private boolean isDoingDouble = false;
    private GestureDetector gestureDetector;

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initAttribute(context, attrs);
        // 初始化画笔
        mCenterPoint = new Point();
        mOriginalPoint = new Point();
        mRockerPosition = new Point();
        mRockerPaint = new Paint();
        mRockerPaint.setAntiAlias(true);
        mRockerPaint.setColor(mRockerColor);

        mRockerFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRockerFramePaint.setAntiAlias(true);
        mRockerFramePaint.setColor(Color.parseColor("#1affffff"));
        mRockerFramePaint.setStyle(Paint.Style.STROKE);
        // The center icon is drawn at rest and during the animation; its width also sizes the
        // spreading ring. The frame bitmap is drawn rotated while dragging.
        mRockerCenterBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_backto_c);
        mRockerFrameBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.direction_c);
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A second tap more than 50 px from the rest point does not count as a double tap.
                if (getMoveLength(mOriginalPoint, new Point((int) moveX, (int) moveY)) > 50) {
                    //不算双击
                    isDoingDouble = false;
                }
                if (isDoingDouble) {
                    if (onRockerViewListener != null) {
                        onRockerViewListener.doubleClick();
                        isDoingDouble = false;
                        // Setting spreadTime back to 0 restarts the 20-frame spreading-ring
                        // animation on the next draw.
                        spreadTime = 0;
                        postInvalidate();
                    }
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return super.onDoubleTap(e);
            }
        });
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RockerView);
        Drawable background = array.getDrawable(R.styleable.RockerView_rockerBackground);
        if (background != null) {
            // The attribute is cast to ColorDrawable, so it must be a plain color or the cast
            // throws; when the attribute is absent mRockerColor stays 0.
            mRockerColor = ((ColorDrawable) background).getColor();
        }
        // Both radii fall back to 50 and 200 px when the layout sets no value.
        mRockerRadius = array.getDimensionPixelOffset(R.styleable.RockerView_rockerRadius, DEFAULT_ROCKER_RADIUS);
        mAreaRadius = array.getDimensionPixelOffset(R.styleable.RockerView_areaRadius, DEFAULT_AREA_RADIUS);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画摇杆
        drawRocker(canvas);
    }

    /**
     * 设置摇杆角度
     */
    public void setRockerAngle(int degress, int streamAngle, boolean isLenndir) {
        // Values are only stored; they take effect on the timer's next tick and trigger no redraw.
        this.degress = degress;
        this.streamAngle = streamAngle;
        this.isLenndir = isLenndir;
    }

    /**
     * Draws one of three states: idle draws the ring animation and the center icon at the rest
     * point; touching while the animation runs or a double tap is pending draws the same at the
     * rest point; otherwise it draws the rotated frame once dragging has started, then the knob
     * circle at mRockerPosition.
     */
    private void drawRocker(Canvas canvas) {
        mRockerPaint.setColor(Color.WHITE);
        if (isTouching) {
            if (spreadTime < 20 || isDoingDouble) {
                //扩散动画未结束或双击中
                drawAreaBackgroun(canvas);
                //中心点图
                Rect bitmapRect = new Rect(0, 0, mRockerCenterBitmap.getWidth(), mRockerCenterBitmap.getHeight());
                Rect bottomRect = new Rect(mOriginalPoint.x - mRockerCenterBitmap.getWidth() / 2, mOriginalPoint.y - mRockerCenterBitmap.getHeight() / 2,
                        mOriginalPoint.x + mRockerCenterBitmap.getWidth() / 2, mOriginalPoint.y + mRockerCenterBitmap.getHeight() / 2);
                //画中心的圆
                mRockerPaint.setColor(Color.WHITE);
                canvas.drawBitmap(mRockerCenterBitmap, bitmapRect, bottomRect, mRockerPaint);
            } else {
                if (isStartDrawing) {
                    //背景图
                    Rect bitmapRect = new Rect(0, 0, mRockerFrameBitmap.getWidth(), mRockerFrameBitmap.getHeight());
                    // Both vertical bounds use the bitmap's width, so the frame is drawn as a
                    // square centered on the anchor and enlarged by the knob radius on each side.
                    Rect bottomRect = new Rect(mCenterPoint.x - mRockerFrameBitmap.getWidth() / 2 - mRockerRadius, mCenterPoint.y - mRockerFrameBitmap.getWidth() / 2 - mRockerRadius,
                            mCenterPoint.x + mRockerFrameBitmap.getWidth() / 2 + mRockerRadius, mCenterPoint.y + mRockerFrameBitmap.getWidth() / 2 + mRockerRadius);
                    //按摇动角度旋转画背景图
                    canvas.save();
                    // Rotating by angle - 180 leaves the frame unrotated for a drag to the left
                    // (angle 180) and turns it half a circle for a drag to the right (angle 0).
                    canvas.rotate((float)this.angle - 180,mCenterPoint.x,mCenterPoint.y);
                    canvas.drawBitmap(mRockerFrameBitmap, bitmapRect, bottomRect, mRockerPaint);
                    canvas.restore();
                }
                //画控制杆
                mRockerPaint.setColor(mRockerColor);
                // The knob uses the color from the layout attribute, while the bitmaps use the
                // white paint.
                canvas.drawCircle(mRockerPosition.x, mRockerPosition.y, mRockerRadius, mRockerPaint);
            }
        } else {
            //未触摸
            drawAreaBackgroun(canvas);
            //中心点图
            Rect bitmapRect = new Rect(0, 0, mRockerCenterBitmap.getWidth(), mRockerCenterBitmap.getHeight());
            Rect bottomRect = new Rect(mCenterPoint.x - mRockerCenterBitmap.getWidth() / 2, mCenterPoint.y - mRockerCenterBitmap.getHeight() / 2,
                    mCenterPoint.x + mRockerCenterBitmap.getWidth() / 2, mCenterPoint.y + mRockerCenterBitmap.getHeight() / 2);

            //画中心的圆
            mRockerPaint.setColor(Color.WHITE);
            canvas.drawBitmap(mRockerCenterBitmap, bitmapRect, bottomRect, mRockerPaint);
        }

    }

    private RectF mRectF;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float frame;
    private float frameWidth;
    private int alpha;
    /**
     * Frame counter of the spread animation, from 0 to 20; it starts at 20, so nothing animates
     * until a double tap resets it.
     */
    private int spreadTime = 20;

    /**
     * Each call with spreadTime below 20 draws one frame of a ring around the rest point, advances
     * the counter and requests another draw, so the animation runs for 20 frames and stops by
     * itself. Example with a 100 px wide icon at spreadTime 10: frame = 100*0.6*10/20 = 30, the
     * oval reaches 30+30 = 60 px on each side of the center, the stroke is 25 and alpha is 50.
     */
    private void drawAreaBackgroun(Canvas canvas) {
        //画扩散的同心圆
        frame = mRockerCenterBitmap.getWidth() * 0.6f * spreadTime / 20;
        frameWidth = (spreadTime * 20 / 20) + 15;
        alpha = 100 - spreadTime * 100 / 20;
        left = mOriginalPoint.x - mRockerCenterBitmap.getWidth() * 3 / 10 - frame;
        top = mOriginalPoint.y - mRockerCenterBitmap.getWidth() * 3 / 10 - frame;
        right = mOriginalPoint.x + mRockerCenterBitmap.getWidth() * 3 / 10 + frame;
        bottom = mOriginalPoint.y + mRockerCenterBitmap.getWidth() * 3 / 10 + frame;
        // A single RectF is allocated once and its bounds are overwritten on each frame.
        if (mRectF == null) {
            mRectF = new RectF(left, top, right, bottom);
        }
        mRectF.left = left;
        mRectF.top = top;
        mRectF.right = right;
        mRectF.bottom = bottom;
        if (spreadTime < 20) {
            spreadTime += 1;
            mRockerFramePaint.setAlpha(alpha);
            mRockerFramePaint.setStrokeWidth(frameWidth);
            canvas.drawArc(mRectF, 0, 360, true, mRockerFramePaint);
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The coordinates are stored first because the gesture callback and the timer read these
        // fields.
        moveX = event.getX();
        moveY = event.getY();
        //双击
        gestureDetector.onTouchEvent(event);
        //单击事件监听
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any timer still running is stopped, which also sends a final zero report.
                stoptSendTimer();
                float mDis = getMoveLength(mOriginalPoint, new Point((int) moveX, (int) moveY));
                // Downs farther than 1.5 radii from the rest point are rejected; returning false
                // on a down means the view gets no further events of that gesture. With the
                // default radius of 200 the limit is 300 px.
                if (mDis > mAreaRadius * 3 / 2) {
                    return false;
                }
                if (onRockerViewListener != null) {
                    onRockerViewListener.touchDown();
                }
                if (mDis < 50) {
                    isDoingDouble = true;
                }
                angle = 0;
                isTouching = true;
                isStartDrawing = false;

                // The anchor moves to the touch point, so the stick is measured from where the
                // finger landed and not from the rest point.
                mCenterPoint.set((int) moveX, (int) moveY);
                mRockerPosition.set((int) moveX, (int) moveY);
                if (!isDoingDouble) {
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //摇动摇杆
                moveLength = getMoveLength(mCenterPoint, new Point((int) moveX, (int) moveY));
                if (moveLength > deadZoneLength) {
                    // Dragging can start only after the spread animation has finished (spreadTime
                    // 20); during the animation a move past the dead zone only cancels the
                    // double-tap candidate.
                    if (spreadTime == 20) {
                        isStartDrawing = true;
                    }
                    isDoingDouble = false;
                }
                if (isDoingDouble) {
                    return true;
                }
                if (!isStartDrawing) {
                    return true;
                }
                //摇杆位置
                mRockerPosition = getRockerPositionPoint(mCenterPoint, new Point((int) moveX, (int) moveY), mAreaRadius, mRockerRadius);
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stoptSendTimer();
                // touchup is reported only for a touch that began with an accepted down.
                if (isTouching) {
                    if (onRockerViewListener != null) {
                        onRockerViewListener.touchup();
                    }
                }
                isTouching = false;
                isStartDrawing = false;
                angle = 0;
                //view回到原点(中心位置)
                mCenterPoint.set(mOriginalPoint.x, mOriginalPoint.y);
                mRockerPosition.set(mOriginalPoint.x, mOriginalPoint.y);
                postInvalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here ends the reports when the view leaves the window.
        stoptSendTimer();
    }

    /**
     * Runs on every qualifying move but creates a timer only when none exists. Each tick turns the
     * latest finger offset from the anchor into values clamped to ±2000, applies the dead zones,
     * then rotates, swaps or mirrors the axes according to the orientation settings before calling
     * angle().
     */
    private void startSendTimer() {
        if (sendRockerDataTimer != null) {
            return;
        }
        startSend = true;
        sendRockerDataTimer = new RxTimer();
        sendRockerDataTimer.interval(30L, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                if (onRockerViewListener != null) {
                    int mX = (int) (RockerView.this.moveX - RockerView.this.mCenterPoint.x);
                    // Y is reversed so that moving the finger up the screen gives a positive
                    // value.
                    int mY = (int) (RockerView.this.mCenterPoint.y - RockerView.this.moveY);
                    int maxX;
                    int maxY;
                    if (mAreaRadius == 0) {
                        // A zero radius uses the fixed factor instead, which avoids dividing by
                        // zero.
                        maxX = (int) (mX * 6.1538463f);
                        maxY = (int) (mY * 6.1538463f);
                    } else {
                        // The full diameter maps to 4000 units: with radius 200 that is 2000/400 =
                        // 5 per pixel, so a 100 px drag to the right gives 500. The raw finger
                        // offset is used rather than the clamped knob, so longer drags are limited
                        // by the clamps below.
                        maxX = (int) (2000f / (mAreaRadius * 2) * mX);
                        maxY = (int) (2000f / (mAreaRadius * 2) * mY);
                    }
                    if (maxX > 2000) {
                        maxX = 2000;
                    }
                    if (maxX < -2000) {
                        maxX = -2000;
                    }
                    if (maxY > 2000) {
                        maxY = 2000;
                    }
                    if (maxY < -2000) {
                        maxY = -2000;
                    }
                    // Inside the distance dead zone both axes read zero; otherwise an angle within
                    // 12 degrees of 90, 180, 270 or 0/360 zeroes the component across that axis,
                    // e.g. angle 95 zeroes maxX and keeps maxY.
                    if (moveLength < deadZoneLength) {
                        maxX = 0;
                        maxY = 0;
                    } else {
                        //上下左右角度死区为12度(78-102,168-192,258-282,348-12)
                        if (angle > 90 - deadZoneAngle && angle < 90 + deadZoneAngle) {
                            //上
                            maxX = 0;
                        } else if (angle > 180 - deadZoneAngle && angle < 180 + deadZoneAngle) {
                            //左
                            maxY = 0;
                        } else if (angle > 270 - deadZoneAngle && angle < 270 + deadZoneAngle) {
                            //下
                            maxX = 0;
                        } else if ((angle > 360 - deadZoneAngle || angle < 0 + deadZoneAngle)) {
                            //右
                            maxY = 0;
                        }
                    }
                    // When the following model string equals "5" only left-stick mirroring
                    // applies; otherwise the axes are rotated according to streamAngle and
                    // degress, rotated again when isLenndir is set, then mirrored for a left
                    // stick. The steps run in order, each on the previous result.
                    if (!"5".equals(MotioncameraAccount.getInstance().userInfo.getFollowingModel())) {
                        // Example with degress 0 and both flags false: (300, 100) becomes (100,
                        // -300).
                        if (streamAngle == 0) {
                            if (degress == 0 || degress == 180) {
                                int temp = maxY;
                                maxY = -maxX;
                                maxX = temp;
                            }
                            if (isLenndir) {
                                int temp = -maxY;
                                maxY = maxX;
                                maxX = temp;
                            }
                            if (isLeft) {
                                //左遥杆,左右对调
                                if (isLenndir) {
                                    maxY = -maxY;
                                } else {
                                    maxX = -maxX;
                                }
                            }
                        } else if (streamAngle == 90) {
                            //直播角度旋转90
                            if (degress == 90 || degress == 270) {
                                // Example with degress 90 and both flags false: (300, 100) becomes
                                // (-100, 300).
                                int temp = -maxY;
                                maxY = maxX;
                                maxX = temp;
                            }
                            if (isLenndir) {
                                //歌词显示,上下对调
                                int temp = maxX;
                                maxX = maxY;
                                maxY = temp;
                            }
                            if (isLeft) {
                                //左遥杆,左右对调
                                if (isLenndir) {
                                    maxX = -maxX;
                                } else {
                                    //取反
                                    maxY = -maxY;
                                }

                            }
                        } else if (streamAngle == 180) {
                            // Example with degress 90 and both flags false: Y is negated to give
                            // (300, -100), and the X negation at the end of this branch gives
                            // (-300, -100).
                            if (degress == 0 || degress == 180) {
                                //手机垂直
                                int temp = maxY;
                                maxY = maxX;
                                maxX = temp;
                            } else {
                                //手机水平
                                maxY = -maxY;
                            }
                            if (isLenndir) {
                                int temp = maxY;
                                maxY = -maxX;
                                maxX = temp;
                            }
                            if (isLeft) {
                                //左遥杆,左右对调
                                if (isLenndir) {
                                    maxY = -maxY;
                                } else {
                                    //取反
                                    maxX = -maxX;
                                }

                            }
                            maxX = -maxX;
                        } else if (streamAngle == 270) {
                            // Example with degress 0 and both flags false: both axes are negated,
                            // so (300, 100) becomes (-300, -100).
                            if (degress == 0 || degress == 180) {
                                //手机垂直
                                maxX = -maxX;
                                maxY = -maxY;
                            } else {
                                //手机水平
                                int temp = maxY;
                                maxY = -maxX;
                                maxX = temp;
                            }
                            if (isLenndir) {
                                int temp = -maxY;
                                maxY = maxX;
                                maxX = temp;
                            }
                            if (isLeft) {
                                //左遥杆,左右对调
                                if (isLenndir) {
                                    maxX = -maxX;
                                } else {
                                    //取反
                                    maxY = -maxY;
                                }

                            }
                        }
                    } else if (isLeft) {
                        //左遥杆,左右对调
                        maxX = -maxX;
                    }

                    onRockerViewListener.angle(maxX, maxY, startSend);
                }
            }
        });
    }

    /**
     * Sends one final (0, 0) report with the flag false only when a timer was running, then
     * cancels it; with no timer it just clears the flag.
     */
    private void stoptSendTimer() {
        startSend = false;
        if (sendRockerDataTimer != null) {
            if (onRockerViewListener != null) {
                onRockerViewListener.angle(0, 0, startSend);
            }
            sendRockerDataTimer.cancel();
        }
        sendRockerDataTimer = null;
    }

    /**
     * Straight-line distance in pixels between the two points.
     */
    private float getMoveLength(Point originalPoint, Point newPoint) {
        float x = newPoint.x - originalPoint.x;
        float y = newPoint.y - originalPoint.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * originalPoint is the anchor and centerPoint the finger. The angle comes from acos of the X
     * offset over the distance, with its sign set by whether the finger is above the anchor, which
     * gives screen degrees clockwise from the right, e.g. a finger straight below reads 90. It is
     * called only after the drag passes the dead zone, so the distance is non-zero.
     */
    private Point getRockerPositionPoint(Point originalPoint, Point centerPoint, float wheelR, float rockerR) {
        // 两点在X轴的距离
        float lenX = (float) (centerPoint.x - originalPoint.x);
        // 两点在Y轴距离
        float lenY = (float) (centerPoint.y - originalPoint.y);
        // 两点距离
        float lenXY = (float) Math.sqrt((double) (lenX * lenX + lenY * lenY));
        // 计算弧度
        double radian = Math.acos(lenX / lenXY) * ((centerPoint.y < originalPoint.y) ? -1 : 1);
        // 计算角度
        angle = radian2Angle(radian);
        startSendTimer();
        if (lenXY + rockerR <= wheelR) { // 触摸位置在可活动范围内
            return centerPoint;
        }
        // A knob that would stick out of the ring is placed along the same direction at wheelR -
        // rockerR; with the defaults 200 and 50, a finger 300 px to the right puts it 150 px to
        // the right.
        double x = originalPoint.x + Math.cos(radian) * (wheelR - rockerR);
        double y = originalPoint.y + Math.sin(radian) * (wheelR - rockerR);
        return new Point((int) x, (int) y);
    }


    /**
     * 根据弧度获取角度，负角度加360转为0-360范围
     */
    private double radian2Angle(double radian) {
        // Rounded to whole degrees and shifted into 0 to 359, e.g. -π/2 gives -90, returned as
        // 270.
        double tmp = Math.round(radian / Math.PI * 180);
        return tmp >= 0 ? tmp : 360 + tmp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        // The rest point is recomputed on every measure except during a touch, so a relayout
        // mid-drag does not move the anchor.
        if (!isTouching) {
            //拖动完成,初始化位置,否则不初始化
            initData();
        }
    }

    private void initData() {
        // One area diameter plus 14 dp in from the right edge, vertically centered; e.g. width
        // 1000, radius 200, density 2 gives x = 1000 - 400 - 28 = 572.
        mCenterPoint.set(viewWidth - mAreaRadius*2 - dip2px(14), viewHeight / 2);
        mOriginalPoint.set(viewWidth - mAreaRadius*2 - dip2px(14), viewHeight / 2);
    }

    /**
     * EXACTLY takes the given size; the other modes use the padding plus the suggested minimum,
     * and AT_MOST takes the larger of that and the limit, so the view fills the space offered.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int prefer = getPaddingLeft() + getPaddingRight();
        switch (specMode) {
            case MeasureSpec.EXACTLY://明确指定了
                prefer = specSize;
                break;
            case MeasureSpec.UNSPECIFIED://未指定 包裹内容
                prefer = prefer + getSuggestedMinimumWidth();
                break;
            case MeasureSpec.AT_MOST://上限
                prefer = prefer + getSuggestedMinimumWidth();
                prefer = Math.max(prefer, specSize);
                break;
        }
        return prefer;
    }

    /**
     * Follows the same rules as measureWidth for the vertical axis.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int prefer = getPaddingBottom() + getPaddingTop();
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                prefer = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                prefer = prefer + getSuggestedMinimumHeight();
                break;
            case MeasureSpec.AT_MOST:
                prefer = prefer + getSuggestedMinimumHeight();
                prefer = Math.max(prefer, specSize);
                break;
        }
        return prefer;
    }

    /**
     * dip转换px
     */
    private int dip2px(int dip) {
        // Without a context the dp value is returned unscaled.
        if (mContext == null) {
            return dip;
        }
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 14 dp at density 2.75
        // gives 39.
        return (int) (dip * scale + 0.5f);
    }

    public void setOnRockerViewListener(OnRockerViewListener onRockerViewListener) {
        this.onRockerViewListener = onRockerViewListener;
    }

    /**
     * angle receives the remapped values on each tick and a final (0, 0) with the flag false when
     * reporting stops; touchDown fires for accepted downs, touchup at the end of such a touch, and
     * doubleClick for double taps near the rest point.
     */
    public interface OnRockerViewListener {
        void angle(int x, int y, boolean ischange);

        void touchDown();

        void touchup();

        void doubleClick();
    }

    /**
     * Set through setRockerAngle; the timer uses it for an extra axis rotation and to choose which
     * axis a left stick mirrors.
     */
    private boolean isLenndir;
    private boolean isLeft;

    /**
     * The new side takes effect on the timer's next tick.
     */
    public void setLeft(boolean left) {
        if (isLeft == left) {
            return;
        }
        isLeft = left;
    }
}
