/*
 * Multiline edit text that stops a scrolling parent from taking vertical drags while its own text
 * can still scroll that way, then hands the gesture back at either end. A touch listener keeps the
 * last Y in touchY and sets the parent's interception on each event.
 */
package com.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braletia.shape.AnsenEditText;

/**
 * 多行输入框内边滑动边翻页处理
 */
@SuppressLint("ClickableViewAccessibility")
public final class NestedScrollEditText extends AnsenEditText {
    /**
     * Last touch Y, kept in a one-element array that the listener updates on each event.
     */
    public final float[] touchY;

    public final float[] getTouchY() {
        return this.touchY;
    }

    public NestedScrollEditText(Context context) {
        this(context, null, android.R.attr.editTextStyle);
    }

    public NestedScrollEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public NestedScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float[] initialTouchY = new float[1];

        for (int i = 0; i < 1; ++i) {
            initialTouchY[i] = 0.0F;
        }

        this.touchY = initialTouchY;
        OnTouchListener touchListener = (OnTouchListener) (new OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Masked action: 0 is down and 1 is up; moves and every other action fall to
                // default.
                switch (motionEvent.getAction() & 255) {
                    case 0:
                        NestedScrollEditText.this.getParent().requestDisallowInterceptTouchEvent(true);
                        NestedScrollEditText.this.getTouchY()[0] = motionEvent.getY();
                        break;
                    case 1:
                        NestedScrollEditText.this.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        // A finger moving up scrolls the text down; if the text is already at its
                        // bottom, the parent may take over. Example: down at 300, then a move to
                        // 280 with no more text below releases the parent.
                        if (motionEvent.getY() < NestedScrollEditText.this.getTouchY()[0]) {
                            if (!NestedScrollEditText.this.canScrollVertically(1)) {
                                NestedScrollEditText.this.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        } else if (motionEvent.getY() > NestedScrollEditText.this.getTouchY()[0] && !NestedScrollEditText.this.canScrollVertically(-1)) {
                            NestedScrollEditText.this.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        NestedScrollEditText.this.getTouchY()[0] = motionEvent.getY();
                        break;
                }

                // Returning false lets the edit text still handle the touch itself.
                return false;
            }
        });
        this.setOnTouchListener(touchListener);
    }
}
