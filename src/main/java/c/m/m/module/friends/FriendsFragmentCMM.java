package c.m.m.module.friends;

import friendlist.FriendsAdapter;
import friendlist.FriendsView;
import friendlist.FriendsPresenter;

import app.image.BasePresenter2;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.module.R;

import com.app.activity.BaseFragment;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class FriendsFragmentCMM extends BaseFragment implements FriendsView {
    public FriendsPresenter presenter;
    public RecyclerView recyclerView;
    public FriendsAdapter adapter;

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.loadFirstPage();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null && presenter.shouldRefresh() && isVisible){
            if (recyclerView != null && adapter != null && presenter.getFriends().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.loadFirstPage();
        }
        if (!isVisible && adapter != null) {
            adapter.release();
        }
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FriendsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans_cmm);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);

        recyclerView.setLayoutManager((new GridLayoutManager(getActivity(), 1)));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        adapter = new FriendsAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onListLoaded(boolean isEmpty) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestDataFinish(presenter.getPageData().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }
}
