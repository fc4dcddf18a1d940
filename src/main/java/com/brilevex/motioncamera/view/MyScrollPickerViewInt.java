/*
 * Fixes the picker at three slots. setData(list, position) copies the list and selects in one
 * call, and setOnSelectedListener wraps a listener typed to this class in one of the base type.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The scroll picker of the parameter list rows: three items wide, with the row being edited
 * highlighted (isCurrentTouch) and listeners that receive this type.
 */
public abstract class MyScrollPickerViewInt<T> extends MyScrollPickerView<T> {
    /**
     * Read by subclasses when they draw; setCurrentTouch redraws after changing it.
     */
    protected boolean isCurrentTouch;

    public MyScrollPickerViewInt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before the first onSizeChanged, so each slot is a third of the width.
        visibleItemCount = 3;
    }

    public void setData(List<? extends T> data, int selectPosition) {
        // Copying keeps later edits to the caller's list out of the picker; setSelectedPosition
        // then clamps the position and cancels any running scroll.
        setData(new ArrayList<T>(data));
        setSelectedPosition(selectPosition);
    }

    public void setCurrentTouch(boolean currentTouch) {
        isCurrentTouch = currentTouch;
        invalidate();
    }

    public float getItemSize() {
        return getItemWidth();
    }

    /**
     * An overload, not an override, since the parameter type differs; each callback passes this
     * view in place of the base-typed argument, and the base setter can still be called directly.
     */
    public void setOnSelectedListener(final OnSelectedListener listener) {
        super.setOnSelectedListener(new MyScrollPickerView.OnSelectedListener() {
            @Override
            public void onShowSelected(MyScrollPickerView v, int position, boolean isDraw) {
                listener.onShowSelected(MyScrollPickerViewInt.this, position, isDraw);
            }

            @Override
            public void onMoveSelected(MyScrollPickerView v, int position) {
                listener.onMoveSelected(MyScrollPickerViewInt.this, position);
            }

            @Override
            public void onSelected(MyScrollPickerView v, int position) {
                listener.onSelected(MyScrollPickerViewInt.this, position);
            }

            @Override
            public void touchDown(MyScrollPickerView v) {
                listener.touchDown(MyScrollPickerViewInt.this);
            }

            @Override
            public void touchUp(MyScrollPickerView v) {
                listener.touchUp(MyScrollPickerViewInt.this);
            }
        });
    }

    public interface OnSelectedListener {
        void onShowSelected(MyScrollPickerViewInt scrollPickerView, int position, boolean isDraw);

        void onMoveSelected(MyScrollPickerViewInt scrollPickerView, int position);

        void onSelected(MyScrollPickerViewInt scrollPickerView, int position);

        void touchDown(MyScrollPickerViewInt scrollPickerView);

        void touchUp(MyScrollPickerViewInt scrollPickerView);
    }
}
