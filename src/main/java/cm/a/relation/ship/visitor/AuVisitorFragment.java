/*
 * Shows a paged list of visitors, using the same layout and the same FamilyRoomView adapter class
 * as the follow list, with VisitorPresenter supplying data. onFirstLoad and onRefresh both call
 * follow(), so a refresh repeats the first request, and load-more calls loadMore(). The presenter
 * reports back through requestDataFinish and showEmpty.
 */
package cm.a.relation.ship.visitor;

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
import follow2.FamilyRoomView;
import visitor2.VisitorPresenter;
import visitor2.VisitorView;

public class AuVisitorFragment extends BaseFragment implements VisitorView {

    public RecyclerView recyclerView;
    public View emptyView;
    public WLinearLayoutManager layoutManager;
    public FamilyRoomView adapter;
    /**
     * Created on the first getPresenter call and kept; the load callbacks use the field directly,
     * so it must be set before they run.
     */
    public VisitorPresenter presenter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.frg_au_fans);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.tv_empty);
        // No item animator, so rebinding rows causes no change animation.
        recyclerView.setItemAnimator(null);
        layoutManager = new WLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FamilyRoomView(presenter);
        recyclerView.setAdapter(adapter);
        // The first argument is 1 dp converted to pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
    }

    @Override
    public VisitorPresenter getPresenter() {
        if (presenter == null) {
            presenter = new VisitorPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.follow();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // getUsers10() holds the last page; its isLastPaged flag tells the base class whether more
        // pages remain.
        requestDataFinish(presenter.getUsers10().isLastPaged());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        presenter.follow();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        presenter.loadMore();
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        // The layout is assigned in onCreateContent; the check covers a call before that.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showEmpty(boolean show) {
        setVisibility(emptyView, show ? View.VISIBLE : View.GONE);
        // The adapter is notified whichever way the empty label changes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
