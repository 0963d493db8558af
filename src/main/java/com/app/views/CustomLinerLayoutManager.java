/*
 * Extends the linear layout manager so that a smooth scroll brings the target item to the center
 * of the viewport. smoothScrollToPosition divides the speed field by 10 when the last visible
 * position is past 40. It then starts the inner scroller, which reads that field via the static
 * getter, and resets the field to 0.001.
 */
package com.app.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinerLayoutManager extends LinearLayoutManager {
    public CustomLinerLayoutManager(Context context) {
        super(context);
    }


    public CustomLinerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Milliseconds per pixel handed to the scroller; a smaller value scrolls faster.
     */
    public float smoothScrollSpeed = 0.001F;

     public   class LinearCenterSmoothScroller extends LinearSmoothScroller {

        public LinearCenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;

        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Center-to-center offset that ignores snapPreference: box 0..800 and view 100..300
            // give 400 - 200 = 200, moving the view down 200 px.
            return (boxStart + ((boxEnd - boxStart) / 2)) - (viewStart + ((viewEnd - viewStart) / 2));
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return getSmoothScrollSpeed(CustomLinerLayoutManager.this);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Uses the layout manager's vector so direction is known while the target is off
            // screen.
            return CustomLinerLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
    }

    public static float getSmoothScrollSpeed(CustomLinerLayoutManager customLinerLayoutManager) {
        return customLinerLayoutManager.smoothScrollSpeed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        reduceScrollSpeed();
        RecyclerView.SmoothScroller smoothScroller = new LinearCenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
        smoothScrollSpeed = 0.001F;
    }

    public void reduceScrollSpeed() {
        // With more than 40 items above the fold, the per-pixel time drops tenfold, so long jumps
        // finish sooner.
        if (findLastVisibleItemPosition() > 40)
            smoothScrollSpeed = smoothScrollSpeed / 10;

    }


}
