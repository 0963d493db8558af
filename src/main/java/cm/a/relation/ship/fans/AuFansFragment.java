/*
 * Shows a paged fan list in a RecyclerView with pull-to-refresh and load-more, driven by
 * FansPresenter. onCreateContent builds the views and adapter, onFirstLoad starts the first fetch,
 * and refresh and load-more gestures go to the presenter. The presenter answers through the
 * FansView callbacks: requestDataFinish reads its last page, showEmpty toggles the empty label,
 * and onFollowed and onUnfollowed rebind one row.
 */
package cm.a.relation.ship.fans;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cm.a.relation.ship.R;

import com.app.activity.BaseFragment;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import fans2.FansAdapter;
import fans2.FansPresenter;
import fans2.FansView;

public class AuFansFragment extends BaseFragment implements FansView {

    public RecyclerView recyclerView;
    public View emptyView;
    public WLinearLayoutManager layoutManager;
    public FansAdapter adapter;
    /**
     * Created on the first getPresenter call and reused after that; the load callbacks use this
     * field directly, so it must be set before they run.
     */
    public FansPresenter presenter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.frg_au_fans);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.tv_empty);
        // With no item animator, notifyItemChanged rebinds a row in place without a change
        // animation.
        recyclerView.setItemAnimator(null);
        layoutManager = new WLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FansAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // The first argument is 1 dp converted to pixels for the screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
    }

    @Override
    public FansPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FansPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The last page's isLastPaged flag tells the base class whether load-more should still be
        // offered.
        requestDataFinish(presenter.getLastUserListP().isLastPaged());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        presenter.loadMore();
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        // The layout is looked up in onCreateContent, so this check covers a call before that.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showEmpty(boolean show) {
        setVisibility(emptyView, show ? View.VISIBLE : View.GONE);
        // The adapter is told in both cases, so the list is rebound whenever the empty state
        // changes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // The payload limits the rebind to the follow button
    @Override
    public void onFollowed(int position) {
        if (this.adapter != null) {
            this.adapter.notifyItemChanged(position, R.id.tv_follow);
        }
    }

    @Override
    public void onUnfollowed(int position) {
        if (this.adapter != null) {
            // The same follow-button payload as onFollowed, so an unfollow also rebinds only that
            // view.
            this.adapter.notifyItemChanged(position, R.id.tv_follow);
        }
    }
}
