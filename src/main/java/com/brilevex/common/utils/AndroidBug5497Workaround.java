/*
 * Keeps an Activity's content from being hidden by the soft keyboard by resizing the first child
 * of android.R.id.content to the window's visible height on each global layout change.
 * assistActivity must run after setContentView, because the constructor reads child 0 of the
 * content frame and calls methods on it, which throws if the frame is still empty. The object is
 * held only by its registered layout listener.
 */
package com.brilevex.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决虚拟键盘弹出时会遮住输入框的问题
 * <p>
 * 策略：限制根布局的大小，这样才能保证父布局被压缩，而父布局中的子布局如果高度不够，再进行滚动
 */
public class AndroidBug5497Workaround {
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and sets the child's height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * 传入 Activity，我们这里通过 android.R.id.content 来获取 ContentView
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        //给View添加全局的布局监听器
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        //父布局是FrameLayout,所以LayoutParams就是FrameLayout.LayoutParams
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            //比较Activity根布局与当前布局的大小
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Keyboard test: the hidden part must exceed a quarter of the root height. Example:
            // root 2000 and visible 1200 give 800 > 500, so the height becomes 1200; visible 1900
            // gives 100, treated as no keyboard, so the height is 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                //布局变化了,键盘出现，用变化后的可视高度减去键盘高度
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                //键盘隐藏
                frameLayoutParams.height = usableHeightSansKeyboard;

            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        // 可用的屏幕高度,即软键盘以外的高度
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
