package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 聊天消息列表的布局管理：能滚到最新一条，能临时禁止竖向滑动
 */
public class ScrollLayoutManager extends LinearLayoutManager {
    public RecyclerView recyclerView;
    public boolean scrollEnabled = true;

    public ScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    /** 滚到最后一条；smooth 为真时平滑滚动 */
    public void scrollToBottom(boolean smooth) {
        int last = getItemCount() - 1;
        if (last < 0) {
            return;
        }
        if (smooth && recyclerView != null) {
            recyclerView.smoothScrollToPosition(last);
        } else {
            scrollToPositionWithOffset(last, 0);
        }
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
