/*
 * A paged list widget: a PagedPresenter loads pages, a SwipeRecyclerView shows them through a
 * PagedAdapter built on that same presenter, and an empty-state label is toggled each time the
 * presenter reports changed data. Pull-to-refresh reloads the first page and load-more asks for
 * the next one. The first load runs in onAfterCreate, after the widget's string parameter has been
 * handed to the presenter.
 */
package com.module.family_black;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.image.BasePresenter2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.BaseWidget;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import familyblack.PagedAdapter;
import familyblack.PagedPresenter;
import familyblack.PagedView;

public class FamilyBlackWidgetCMM extends BaseWidget implements PagedView {

    public PagedAdapter adapter;
    public SwipeRecyclerView recyclerView;
    public PagedPresenter presenter;

    @Override
    public void onDataChanged(boolean is_clear) {
        // Ends the pending refresh or load-more state, passing whether the presenter's list
        // protocol reports the last page.
        requestDataFinish(this.presenter.getListProtocol().isLastPaged());
        // is_clear drives the empty label directly: true shows tv_empty and false hides it.
        if (is_clear) {
            setVisibility(R.id.tv_empty, true);
        } else {
            setVisibility(R.id.tv_empty, false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(int startPage) {
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public BasePresenter2 getPresenter() {
        // presenter is only ever assigned here, and onCreateContent and onAfterCreate both
        // dereference it.
        if (null == presenter) {
            presenter = new PagedPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The parameter is set before loadFirstPage so that the first request already carries it.
        String type = getParamStr();
        presenter.setParam(type);
        presenter.loadFirstPage();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_black_peltelor);
        recyclerView = findViewById(R.id.recyclerview);
        // smartRefreshLayout is not declared in this class; it is the inherited field whose
        // callbacks are onRefresh and onLoadMore.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        // The adapter is built over the same presenter instance that the widget drives.
        adapter = new PagedAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPageChanged(int page) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        this.presenter.loadNextPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        this.presenter.loadFirstPage();
    }


    public FamilyBlackWidgetCMM(Context context) {
        super(context);
    }

    public FamilyBlackWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyBlackWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
