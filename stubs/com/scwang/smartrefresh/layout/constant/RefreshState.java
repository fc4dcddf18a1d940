// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which cannot be fetched here.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
