/*
 * Makes a ListView act as a nested-scrolling child, so that a nested-scrolling parent can take
 * part in its scrolls and flings. Every NestedScrollingChild method is overridden and forwarded to
 * one NestedScrollingChildHelper. The helper tracks whether nested scrolling is on and which
 * parent, if any, is currently cooperating. Each constructor switches nested scrolling on.
 */
package com.brilevex.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class MyListView extends ListView implements NestedScrollingChild {

    /**
     * Initialised right after the superclass constructor returns and before each constructor body
     * runs, so the setNestedScrollingEnabled(true) calls below already find it.
     */
    private final NestedScrollingChildHelper mScrollingChildHelper =
            new NestedScrollingChildHelper(this);


    public MyListView(Context context) {
        super(context);
        setNestedScrollingEnabled(true); //开启
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true); //开启
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true); //开启
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setNestedScrollingEnabled(true); //开启
    }


    /**
     * These override the View methods of the same names, so any caller of them goes through the
     * helper rather than the platform implementation.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }

    /**
     * The dispatch methods only reach a parent after startNestedScroll has found one that accepts
     * the given axes. Until then they return false.
     */
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
