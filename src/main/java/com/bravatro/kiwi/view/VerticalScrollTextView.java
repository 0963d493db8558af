package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的文字：一条一条向上滚出列表里的文字
 */
public class VerticalScrollTextView extends FrameLayout {
    public static final long INTERVAL = 3000;
    public List<String> textList = new ArrayList<>();
    public int index = 0;
    public TextView textView;
    public boolean scrolling = false;
    public Handler handler = new Handler(Looper.getMainLooper());

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextList(List<String> texts) {
        textList.clear();
        if (texts != null) {
            textList.addAll(texts);
        }
        index = 0;
        textView.setText(textList.isEmpty() ? "" : textList.get(0));
    }

    public void startScroll() {
        stopScroll();
        if (textList.size() > 1) {
            scrolling = true;
            handler.postDelayed(nextRunnable, INTERVAL);
        }
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(nextRunnable);
    }

    private final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || textList.isEmpty() || textView == null) {
                return;
            }
            index = (index + 1) % textList.size();
            textView.setText(textList.get(index));
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(400);
            textView.startAnimation(in);
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public void removeAllViews() {
        stopScroll();
        super.removeAllViews();
        textView = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }
}
