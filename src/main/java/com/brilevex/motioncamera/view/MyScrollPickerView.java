/*
 * What is drawn follows from data, selectedPosition and moveOffset: onDraw places each item at its
 * slot plus moveOffset. Drags go through moveBy, which trades whole slots of offset for changes of
 * selection. On release, a fling or tap from the gesture detector, or else a snap with count 0,
 * starts scrollItems; it also moves through moveBy and reports onSelected only when it ends
 * without being cancelled. Listeners get touchDown, then onMoveSelected and onShowSelected on each
 * change, then touchUp, and onSelected last.
 */
package com.brilevex.motioncamera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal scroll picker. visibleItemCount slots share the width and the middle slot holds the
 * selected item. A drag or fling moves the items; when they settle on a slot the item there is
 * selected. Subclasses draw each item in drawItem.
 */
public abstract class MyScrollPickerView<T> extends View {
    /**
     * Subclasses set this in their constructor; itemWidth is computed from it only in
     * onSizeChanged.
     */
    protected int visibleItemCount = 21;
    private List<T> data = new ArrayList<>();
    private int selectedPosition;
    private int itemWidth;
    private int itemHeight;
    // how far the items are moved off their slots, in px (positive: to the right)
    private float moveOffset;
    /**
     * X of the previous event, stored on every event so each MOVE gives the distance since the
     * last one.
     */
    private float lastX;
    private boolean hasSingleClick = true;
    private ValueAnimator animator;
    private final GestureDetector gestureDetector;
    private OnSelectedListener onSelectedListener;
    private onDoubleClick onDoubleClick;

    public MyScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Slots to move = velocityX * 0.25 / itemWidth, rounded, so 2000 px/s with 100 px
                // slots gives 5 to the right.
                if (itemWidth > 0) scrollItems(Math.round(velocityX * 0.25f / itemWidth));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Brings the tapped slot to the middle: with 21 slots, a tap in slot 7 gives 10 -
                // 7 = 3 slots to the right.
                if (hasSingleClick && itemWidth > 0)
                    scrollItems(visibleItemCount / 2 - (int) (e.getX() / itemWidth));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleClick != null) onDoubleClick.doubleClick(MyScrollPickerView.this);
                return true;
            }
        });
    }

    public abstract void drawItem(Canvas canvas, List<T> data, int dataIndex, int relativePos, float moveOffset, float x);

    public void setData(List<T> data) {
        // The caller's list is kept as given, not copied.
        this.data = data == null ? new ArrayList<T>() : data;
        // An empty list gives min(..., -1) and then max(0, -1) = 0.
        selectedPosition = Math.max(0, Math.min(selectedPosition, this.data.size() - 1));
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public void setSelectedPosition(int position) {
        // Cancelling stops the running animation from reporting onSelected.
        if (animator != null) animator.cancel();
        moveOffset = 0;
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public float getFirstVisibleMatingTop() {
        return moveOffset;
    }

    public void setHasSingleClick(boolean hasSingleClick) {
        this.hasSingleClick = hasSingleClick;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public void setOnDoubleClick(onDoubleClick onDoubleClick) {
        this.onDoubleClick = onDoubleClick;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemWidth = w / visibleItemCount;
        itemHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int half = visibleItemCount / 2;
        // One slot past each side is drawn, so items that moveOffset pushes in show at the edges.
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = selectedPosition + i;
            if (index >= 0 && index < data.size())
                drawItem(canvas, data, index, i, moveOffset, (half + i) * itemWidth + moveOffset);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) animator.cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || itemWidth == 0) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                // Keeps parents from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onSelectedListener != null) onSelectedListener.touchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getX() - lastX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSelectedListener != null) onSelectedListener.touchUp(this);
                break;
        }
        lastX = event.getX();
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A release that starts no fling snaps back to the nearest slot; a tap's scroll comes
        // later, once the gesture detector confirms it.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && (animator == null || !animator.isRunning()))
            scrollItems(0);
        return true;
    }

    /**
     * Moves the items by dx px, selecting the item that passes the middle slot; the ends of the
     * data cannot leave the middle slot.
     */
    private void moveBy(float dx) {
        int old = selectedPosition;
        moveOffset += dx;
        // With 100 px slots and offset 0, dx 130 gives 130 > 50, so the selection drops by one and
        // the offset becomes 30.
        while (moveOffset > itemWidth / 2f && selectedPosition > 0) {
            selectedPosition--;
            moveOffset -= itemWidth;
        }
        while (moveOffset < -itemWidth / 2f && selectedPosition < data.size() - 1) {
            selectedPosition++;
            moveOffset += itemWidth;
        }
        // At index 0 no positive offset is kept, and at the last index no negative one, so the end
        // items stay in the middle slot.
        if (selectedPosition == 0) moveOffset = Math.min(moveOffset, 0);
        if (selectedPosition == data.size() - 1) moveOffset = Math.max(moveOffset, 0);
        // Fires once per call, even when several slots were passed.
        if (old != selectedPosition && onSelectedListener != null) {
            onSelectedListener.onMoveSelected(this, selectedPosition);
            onSelectedListener.onShowSelected(this, selectedPosition, true);
        }
        invalidate();
    }

    /**
     * Animates the items count slots to the right (negative: left) from the nearest slot, then
     * reports the selected item.
     */
    private void scrollItems(int count) {
        // Moving right lowers the index, so count lies between selectedPosition - (size - 1) and
        // selectedPosition: size 10 with item 2 selected gives -7 to 2.
        count = Math.max(selectedPosition - data.size() + 1, Math.min(count, selectedPosition));
        if (animator != null) animator.cancel();
        // Animates the distance to the slot count away. moveBy turns each whole slot into a
        // selection change, so with count 0 and offset 30 the animation runs -30, back onto the
        // current slot.
        animator = ValueAnimator.ofFloat(0, count * itemWidth - moveOffset);
        // 150 ms plus 40 ms per slot, at most 800 ms, so three slots take 270 ms.
        animator.setDuration(Math.min(800, 150 + Math.abs(count) * 40));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The value already applied, so each update passes only the step since the last one.
            float done;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                moveBy(value - done);
                done = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled run (a new scroll, touch down, setSelectedPosition or detach) leaves
                // offset and selection as they are and reports nothing.
                if (cancelled) return;
                // Clears any rounding left in the offset after the last step.
                moveOffset = 0;
                invalidate();
                if (onSelectedListener != null) onSelectedListener.onSelected(MyScrollPickerView.this, selectedPosition);
            }
        });
        animator.start();
    }

    public interface OnSelectedListener {
        void onShowSelected(MyScrollPickerView scrollPickerView, int position, boolean isDraw);

        void onMoveSelected(MyScrollPickerView scrollPickerView, int position);

        void onSelected(MyScrollPickerView scrollPickerView, int position);

        void touchDown(MyScrollPickerView scrollPickerView);

        void touchUp(MyScrollPickerView scrollPickerView);
    }

    public interface onDoubleClick {
        void doubleClick(MyScrollPickerView scrollPickerView);
    }
}
