/*
 * Paged group chat list backed by a presenter. onCreateContent finds the refresh layout and list,
 * getPresenter lazily creates the presenter, and onAfterCreate builds the adapter over it and
 * requests page one. Pull-to-refresh and load-more go to the presenter, which reports back through
 * onDataChanged.
 */
package osb.yzxo.pnckmh.list;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import grouplist.DataChangeListener;
import grouplist.GroupChatListAdapter;
import grouplist.GroupChatListPresenter;

import app.image.BasePresenter2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import osb.yzxo.pnckmh.R;

public class RjshGroupChatListWidget extends BaseWidget implements DataChangeListener {

    public GroupChatListPresenter presenter;

    /**
     * 列表.
     */
    public RecyclerView recyclerView;

    public GroupChatListAdapter adapter;

    public RjshGroupChatListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RjshGroupChatListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RjshGroupChatListWidget(Context context) {
        super(context);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();

    }

    @Override
    public BasePresenter2 getPresenter() {
        // Only place the presenter is created; onAfterCreate and the refresh callbacks use it
        // without a null check, so this must run first.
        if (presenter == null) {
            presenter = new GroupChatListPresenter(this);
        }

        return presenter;
    }

    @Override
    public void onDataChanged(boolean refresh) {

        // Ends the refresh or load-more state, passing whether the last page is loaded; the
        // presenter's refresh flag decides whether tv_empty is shown.
        requestDataFinish(presenter.getListData().isLastPaged());
        setVisibility(R.id.tv_empty, refresh);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // 初始化适配器.
        recyclerView.setAdapter(adapter = new GroupChatListAdapter(presenter));
        presenter.loadFirstPage();

    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_group_chat_list_ysso);
        // 列表控件.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, full notifyDataSetChanged rebinds redraw without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

}
