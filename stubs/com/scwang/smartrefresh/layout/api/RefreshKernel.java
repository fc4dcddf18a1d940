// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which cannot be fetched here.
// Handed to RefreshHeader.onInitialized; the app's header does not use it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
