package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

/**
 * 聊天消息列表的布局管理：每次布局完成时通知页面（页面据此恢复自动滚到底部），消息增删过快时不因越界崩溃
 */
public class ChatScrollLayoutManager extends LinearLayoutManager {
    private LayoutCompletedListener layoutCompletedListener;

    public ChatScrollLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public void setOnLayoutCompletedListener(LayoutCompletedListener listener) {
        this.layoutCompletedListener = listener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MLog.e("ChatScrollLayoutManager", "onLayoutChildren: " + e.getMessage());
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (layoutCompletedListener != null) {
            layoutCompletedListener.onLayoutCompleted(state);
        }
    }

    public interface LayoutCompletedListener {
        void onLayoutCompleted(RecyclerView.State state);
    }
}
