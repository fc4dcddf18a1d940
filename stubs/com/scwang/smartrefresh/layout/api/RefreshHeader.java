// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which cannot be fetched here.
// The header shown above the content while it is pulled down and while it refreshes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** @return the milliseconds to wait before the header closes */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);
}
