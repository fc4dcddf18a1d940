/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout that consists only of a centred
 * LoadingView. The refresh layout drives it: onStartAnimator starts the loading animation when
 * refreshing begins, and onFinish stops it. The drag, release, state and colour callbacks are
 * empty, so the header does not react to pull progress.
 */
package com.brilevex.play.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.brilevex.common.view.LoadingView;

public class FreshHeaderLayout extends RelativeLayout implements RefreshHeader {

    private LoadingView loading;

    public FreshHeaderLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        loading = new LoadingView(context);
        // The loading view is added at a fixed 120 by 60 pixels. The minimum height of 110 pixels
        // sets the smallest height the header takes.
        addView(loading,120,60);
        setMinimumHeight(110);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        loading.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        loading.stop();
        // The return value is the delay in milliseconds that the refresh layout waits after
        // finishing before it closes the header.
        return 50;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }
}
