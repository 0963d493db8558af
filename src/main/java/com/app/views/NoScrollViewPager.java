/*
 * ViewPager whose swiping can be switched off: while noScroll is true it neither intercepts nor
 * handles touches, and setNoScroll toggles this.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public boolean noScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the events to child views.
        if (noScroll) return false; else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) return false; else
            return super.onTouchEvent(ev);
    }

    public void setNoScroll(boolean isNoScroll){
        noScroll = isNoScroll;
    }
}
