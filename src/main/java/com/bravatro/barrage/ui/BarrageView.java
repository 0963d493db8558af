/*
 * Barrage view group that measures every child and can be set to take all touch events for itself.
 * It keeps lists of views by int key in cacheMap and a counter driven by BarrageHandler. The
 * repeat and interval values are read through getRepeat and getInterval. Layout places no
 * children.
 */
package com.bravatro.barrage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * 弹幕视图
 */
public class BarrageView extends ViewGroup {

    /**
     * BarrageHandler steps this counter on message 0. It rises by one up to 500; at 500 the
     * handler calls clearCache and sets the counter to getCacheSize.
     */
    public int count = 0;
    public long interval;
    public int repeat;
    /**
     * When true, onInterceptTouchEvent returns true, so touches go to this view instead of its
     * children.
     */
    public boolean intercept = false;

    /**
     * Holds the view through a WeakReference, so a queued message does not keep the view alive. It
     * reads the view again with get on each step.
     */
    public static class BarrageHandler extends Handler {
        public WeakReference<BarrageView> viewRef;

        public BarrageHandler(BarrageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (viewRef.get().count < 500) {
                    viewRef.get().count++;
                } else {
                    viewRef.get().clearCache();
                    viewRef.get().count = viewRef.get().getCacheSize();
                }
            }
        }
    }

    public SparseArray<LinkedList<View>> cacheMap = new SparseArray<>();

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("HandlerLeak")
    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Random();
        new CountDownLatch(1);
        new ArrayList<>();
        new BarrageHandler(this);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setAdapter(final barrage.BarrageAdapter adapter) {
        throw null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercept) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured with the same specs given to this view, so it sees this view's
        // full size limits.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        View.MeasureSpec.getSize(widthMeasureSpec);
        View.MeasureSpec.getSize(heightMeasureSpec);
    }

    public void setOptions(BarrageOptions options) {
    }

    public void setSingleLineHeight(int height) {
    }

    public int getRepeat() {
        return repeat;
    }

    public long getInterval() {
        return interval;
    }

    synchronized public void clearCache() {
        throw null;
    }

    public int getCacheSize() {
        throw null;
    }

    public static class BarrageOptions {
    }

}
