/*
 * Displays a single-line marquee that scrolls without real focus, because the view claims focus
 * itself and stays unfocusable when touched; startMarquee must be called to begin scrolling.
 */
package com.bravatro.kiwi.view.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.app.views.HtmlTextView;

public class ScrollTextView extends HtmlTextView {

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // TextView runs a marquee only while focused, so reporting true keeps it scrolling.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Clearing focusability before each touch stops taps from taking input focus.
        setFocusable(false);
        setFocusableInTouchMode(false);
        return super.dispatchTouchEvent(motionEvent);
    }

    public void startMarquee(){
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
        setSingleLine(true);
    }
}
