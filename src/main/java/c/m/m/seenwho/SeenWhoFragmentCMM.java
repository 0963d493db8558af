/*
 * Shows a paged list in a RecyclerView driven by a SeenWhoPresenter, which calls back into
 * onDataUpdated whenever its data changes. The list is refreshed from the first page on first
 * load, each time the fragment becomes visible, and on pull-to-refresh; pulling up asks the
 * presenter for the next page. onDataUpdated ends the running refresh or load, redraws all rows or
 * a single row, and switches an empty-state view. The adapter's playback is paused when the
 * fragment is paused or hidden and released on destroy.
 */
package c.m.m.seenwho;

import seenwho.FamilyRoomView;
import seenwho.SeenWhoAdapter;
import seenwho.SeenWhoPresenter;

import app.image.BasePresenter2;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.wholookme.R;

import com.app.activity.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SeenWhoFragmentCMM extends BaseFragment implements FamilyRoomView {
    public RecyclerView recyclerView;
    public SeenWhoPresenter presenter;
    public SeenWhoAdapter adapter;

    public final void loadData(){
        // loadData can run before anything else has created the presenter, so it goes through
        // getPresenter first instead of using a possibly null field.
        if (presenter == null){
            getPresenter();
        }

        presenter.refresh();
    }

    public final void initRecyclerView() {
        // With no item animator, notifyItemChanged updates a row in place without a change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SeenWhoAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new SeenWhoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataUpdated(boolean isEmpty, int result) {
        // Callbacks that arrive before onCreateContent has built the adapter are dropped, so
        // neither the refresh state nor the empty view changes in that case.
        if (adapter == null) {
            return;
        }

        // Ends the running refresh or load-more, passing whether the data model reports its last
        // page.
        requestDataFinish(presenter.getDataModel().isLastPaged());

        // -1 means the whole list changed
        if (result == -1) {
            adapter.notifyDataSetChanged();
        } else {
            // Any other value is taken as the adapter position of the single row that changed.
            adapter.notifyItemChanged(result);
        }

        if (isEmpty) {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_empty, View.GONE);
        }

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before super.onCreateContent and before the findViewById calls
        // below, which look up views inside it.
        setContentView(R.layout.fragment_seen_who_cmm);
        super.onCreateContent(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Becoming visible triggers a full refresh every time, in addition to the one from
        // onFirstLoad.
        if (isVisible){
            loadData();
        }
        // Hiding pauses playback only when the adapter reports it is playing, while onPause pauses
        // unconditionally.
        if (adapter!= null && !isVisible && adapter.isPlaying()) {
            adapter.pause();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // onLoadMore and onRefresh use the presenter field directly, so they rely on loadData or
        // getPresenter having created it already.
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refresh();
    }
}
