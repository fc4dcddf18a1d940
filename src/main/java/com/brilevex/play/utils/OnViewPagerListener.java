/*
 * Callbacks reporting a page's position when attached, selected or released.
 */
package com.brilevex.play.utils;

public interface OnViewPagerListener {

    void firstAttachedToWindow(int position);

    void onPageSelected(int position);

    void onPageRelease(int position);

}
