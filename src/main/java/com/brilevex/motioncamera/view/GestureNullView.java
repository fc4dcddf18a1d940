/*
 * Turns touches on this layout into horizontal drag offsets, fast horizontal flings and single
 * taps, reported through OnRoundFrameListener, but only while islittleView is set. The layout is
 * its own OnTouchListener: onTouch reports drags from the raw down, move and up events, then hands
 * each event to a GestureDetector whose inner listener recognises flings and taps. While the flag
 * is false onTouch returns false, so events fall through to normal View handling.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class GestureNullView extends RelativeLayout  implements View.OnTouchListener{


    private boolean islittleView;
    private GestureDetector gestureDetector;
    private OnRoundFrameListener onRoundFrameListener;
    private float downX;
    private float moveX;
    private float lastmoveX;


    public GestureNullView(Context context) {
        super(context);
        initView();
        setWillNotDraw(false);
    }

    public GestureNullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GestureNullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public GestureNullView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOnTouchListener(this);
        gestureDetector = new GestureDetector(getContext(),new MyGestureDetector());
    }

    public boolean isIslittleView() {
        return islittleView;
    }

    public void setIslittleView(boolean islittleView) {
        this.islittleView = islittleView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isRightSide =  islittleView;
        if (!isRightSide) {
            return false;
        }
        //根据动作执行代码
        switch (event.getAction()&MotionEvent.ACTION_MASK) {
            //按下
            case MotionEvent.ACTION_DOWN:
                downX=event.getX();
                break;
            //移动
            case MotionEvent.ACTION_MOVE:
                // Moves of under 0.1 px since the last reported one return early, skipping both
                // the drag report and the gesture detector.
                if (Math.abs(event.getX()-lastmoveX)<0.1f){
                    return true;
                }
                lastmoveX=event.getX();
                // The offset is relative to the press, not the previous move: down at x 100 then a
                // move to 160 reports onDrag(60, true).
                moveX=event.getX()-downX;
                if (onRoundFrameListener!=null)
                    onRoundFrameListener.onDrag((int) moveX,true);
                break;
            //松开
            case MotionEvent.ACTION_UP:
                // Release reports onDrag(0, false) to end the drag.
                if (onRoundFrameListener!=null)
                    onRoundFrameListener.onDrag(0,false);
                break;
        }

        // The result is what the detector's listener returns; on a press that is onDown, which
        // answers true while the flag is set so the layout keeps receiving the rest of the
        // gesture.
        if(gestureDetector.onTouchEvent(event))
            return true;
        return false;
    }

    public void setOnRoundFrameListener(OnRoundFrameListener onRoundFrameListener) {
        this.onRoundFrameListener = onRoundFrameListener;
    }

    public interface OnRoundFrameListener{

        void onDrag(int direction,boolean drag);
        void onFling(boolean fling);
        void onSingleTapUp();
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            if (islittleView) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The detector may pass a null start event; such a fling is dropped.
            if (e1==null||e2==null){
                return false;
            }
            // Only horizontal speeds above 4000 px/s count; a rightward fling reports
            // onFling(false) and a leftward one, e.g. -5000, reports onFling(true).
            if (onRoundFrameListener!=null && Math.abs(velocityX)>4000f){
                if (velocityX>0){
                    onRoundFrameListener.onFling(false);
                }else {
                    onRoundFrameListener.onFling(true);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        //轻拍抬起
        @Override
        public boolean onSingleTapUp(MotionEvent event){
            if (onRoundFrameListener!=null)
                onRoundFrameListener.onSingleTapUp();
            return true;
        }

    }
}
