/*
 * ViewPager whose swiping can be switched on and off. While sliding is off, it neither intercepts
 * nor consumes touch events, so swipes never move pages.
 */
package com.brilevex.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSlide extends ViewPager {

    /**
     * Off by default, so touch paging stays disabled until setSlide(true) is called.
     */
    private boolean isSlide = false;
    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // The short-circuit skips ViewPager's own handling completely while sliding is off.
        return isSlide && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return isSlide && super.onTouchEvent(event);
    }
}
