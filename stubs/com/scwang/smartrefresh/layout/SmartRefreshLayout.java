// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which cannot be fetched here.
// Pull to refresh: when the content cannot scroll further up, a downward drag moves it and the
// header down; released past the header's height it calls the listener and stays open until
// finishRefresh(), otherwise it springs back.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshHeader header;
    private OnRefreshListener onRefreshListener;
    private RefreshState state = RefreshState.None;
    private boolean initialized;
    private float downY;
    private int offset;
    private ValueAnimator animator;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The flag is ignored in this stub, which has no pull-up loading at all, while
     * SmartRefreshLayout turns loading more by pulling up on or off with it.
     */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        initialized = false;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    public RefreshLayout finishRefresh() {
        if (state != RefreshState.Refreshing || header == null) return this;
        setState(RefreshState.RefreshFinish);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0);
            }
        }, header.onFinish(this, true));
        return this;
    }

    private int headerHeight() {
        return header == null ? 0 : header.getView().getHeight();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++)
            if (header == null || getChildAt(i) != header.getView()) return getChildAt(i);
        return null;
    }

    private void setState(RefreshState newState) {
        if (state == newState) return;
        RefreshState old = state;
        state = newState;
        if (header != null) header.onStateChanged(this, old, newState);
    }

    private void moveTo(int offset, boolean dragging) {
        this.offset = offset;
        View content = content();
        if (content != null) content.setTranslationY(offset);
        if (header == null) return;
        header.getView().setTranslationY(offset);
        int height = headerHeight();
        header.onMoving(dragging, height == 0 ? 0 : offset / (float) height, offset, height, height * 2);
        if (offset == 0 && !dragging && state != RefreshState.Refreshing) setState(RefreshState.None);
    }

    private void animateTo(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((int) animation.getAnimatedValue(), false);
            }
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header == null) return;
        View view = header.getView();
        int height = view.getMeasuredHeight();
        view.layout(0, -height, right - left, 0);
        if (!initialized) {
            initialized = true;
            // The header gets a kernel with no methods in this stub, whereas the library's kernel
            // lets a header change the layout's state and move its content.
            header.onInitialized(new RefreshKernel() {
            }, height, height * 2);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (header == null || state != RefreshState.None) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        View content = content();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || (state != RefreshState.None && state != RefreshState.PullDownToRefresh
                && state != RefreshState.ReleaseToRefresh)) return super.onTouchEvent(ev);
        int height = headerHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int move = (int) Math.max(0, Math.min((ev.getY() - downY) / 2, height * 2));
                setState(move >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                moveTo(move, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    header.onReleased(this, height, height * 2);
                    setState(RefreshState.Refreshing);
                    animateTo(height);
                    header.onStartAnimator(this, height, height * 2);
                    if (onRefreshListener != null) onRefreshListener.onRefresh(this);
                } else {
                    animateTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
