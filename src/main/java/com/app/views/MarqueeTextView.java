/*
 * Text view that reports itself focused while marqueeFocused is true, so marquee scrolling keeps
 * running without real focus; setFocused switches this.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;

import com.braletia.shape.AnsenTextView;

/**
 * 一直获得焦点，用于跑马灯
 *
 */
public class MarqueeTextView extends AnsenTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    /**
     * Starts true, so the marquee runs from creation.
     */
    public boolean marqueeFocused = true;

    @Override
    public boolean isFocused() {
        return marqueeFocused;
    }

    public void setFocused(Boolean isFocused) {
        this.marqueeFocused = isFocused;
    }
}
