/*
 * Stand-in for SmartRefreshLayout's SmartRefreshHorizontal (refresh-layout-horizontal, not served in
 * 2.0.5): the kernel's SmartRefreshLayout, whose content counts as scrolled to its start / end by its
 * horizontal scroll position, so a sideways list (the gift panel's user row) can load more once it has
 * been scrolled to its right end. The pull itself stays the kernel's vertical one (no rotated layout).
 */
package com.scwang.smart.refresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

public class SmartRefreshHorizontal extends SmartRefreshLayout {

    public SmartRefreshHorizontal(Context context) {
        this(context, null);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                return !content.canScrollHorizontally(-1);
            }

            @Override
            public boolean canLoadMore(View content) {
                return !content.canScrollHorizontally(1);
            }
        });
    }
}
