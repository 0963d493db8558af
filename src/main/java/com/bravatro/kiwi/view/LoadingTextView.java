/*
 * Animates one to three trailing dots after the view's text: startLoading saves the current text
 * and starts a handler loop that rewrites it every second, and stopLoading or detaching from the
 * window ends the loop by removing the pending message.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LoadingTextView extends AppCompatTextView {
    /**
     * Never reset, so a restarted animation resumes mid-cycle; tick 4 gives 4 % 3 = 1, two dots.
     */
    public int tick = 0;
    public String baseText;


    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void startLoading() {
        // Clears any queued message so repeated calls don't run two loops.
        stopLoading();
        this.baseText = getText().toString();
        handler.sendEmptyMessage(1);
    }

    public void stopLoading() {
        handler.removeMessages(1);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (tick++ % 3) {
                case 0:
                    setText(baseText + ".");
                    break;
                case 1:
                    setText(baseText + "..");
                    break;
                case 2:
                    setText(baseText + "...");
                    break;
            }
            // Reposting itself keeps the cycle alive until message 1 is removed.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    };


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates to a view no longer on screen.
        handler.removeMessages(1);
    }


}
