// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which cannot be fetched here.
// The layout handed to the header and listener callbacks.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
