package com.app.activity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.CustomBus;

/**
 * 带列表滚动监听的 Fragment：列表滚动时通知上层页面（CustomBus 32 滑出悬浮图标，停下时 31 滑回）
 */
public class ScrollListenerFragment extends BaseFragment {
    public static final int SCROLL_STOPPED = 31;
    public static final int SCROLL_MOVING = 32;
    public boolean scrolling = false;

    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrolling) {
                    scrolling = false;
                    notifyParent(SCROLL_STOPPED);
                }
            } else if (!scrolling) {
                scrolling = true;
                notifyParent(SCROLL_MOVING);
            }
        }
    };

    /**
     * 列表页的下拉刷新、上拉加载都交给本页的 onRefresh / onLoadMore
     */
    @Override
    public void addViewAction() {
        super.addViewAction();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
    }

    public void notifyParent(int what) {
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment && parent.isAdded()) {
            ((BaseFragment) parent).customBus(new CustomBus(what));
        }
    }
}
