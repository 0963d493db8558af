package c.m.m.module.myfollow;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter2;

import c.m.m.module.R;

import com.app.activity.BaseFragment;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import fanslist.VoiceUserAdapter;
import follow2.FollowPresenter;
import follow2.FollowView;

/**
 * 关系页 关注 tab：我关注的人
 */
public class MyFollowFragmentCMM extends BaseFragment implements FollowView {
    public FollowPresenter presenter;
    public RecyclerView recyclerView;
    public VoiceUserAdapter<FollowPresenter> adapter;

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FollowPresenter(this);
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
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        adapter = new VoiceUserAdapter<>(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.follow();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null && presenter.shouldRefresh() && isVisible) {
            if (recyclerView != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.follow();
        }
        if (!isVisible && adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.follow();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void requestDataFinish() {
        requestDataFinish(presenter.getUsers10().isLastPaged());
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }
}
