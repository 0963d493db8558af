/*
 * Extends the grid layout manager so that a smooth scroll centers the target item in the viewport.
 * smoothScrollToPosition divides the speed field by 10 when the last visible position is past 40.
 * It then starts the inner scroller, which reads that field through the static getter, and resets
 * the field to its default. Exceptions from the superclass layout pass are swallowed.
 */
package com.app.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridLayoutManager extends GridLayoutManager {
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returned as calculateSpeedPerPixel, which is milliseconds per pixel, so a smaller value
     * gives a faster scroll.
     */
    public float smoothScrollSpeed = 0.001F;

    public static float getSmoothScrollSpeed(CustomGridLayoutManager customGridLayoutManager) {
        return customGridLayoutManager.smoothScrollSpeed;
    }

    public class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;

        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Aligns centers and ignores snapPreference: with box 0..1000 and view 1200..1400 the
            // result is 500 - 1300 = -800, moving the view 800 px to sit mid-box.
            return (boxStart + ((boxEnd - boxStart) / 2)) - (viewStart + ((viewEnd - viewStart) / 2));
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return getSmoothScrollSpeed(CustomGridLayoutManager.this);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the layout manager so the scroll direction is known before the target
            // view is laid out.
            return CustomGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
    }


    public void reduceScrollSpeed() {
        // Dividing milliseconds-per-pixel by 10 makes the scroll ten times faster; it repeats on
        // each call until the field is reset.
        if (findLastVisibleItemPosition() > 40)
            smoothScrollSpeed = smoothScrollSpeed / 10;

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Any exception from the grid layout is discarded instead of reaching the
            // RecyclerView.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        reduceScrollSpeed();
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
        // Reset right after starting, so the next call begins from 0.001 again.
        smoothScrollSpeed = 0.001F;
    }

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }
}
