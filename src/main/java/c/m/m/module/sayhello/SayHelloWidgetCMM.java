package c.m.m.module.sayhello;

import app.image.BasePresenter2;
import app.sayhello.SayHelloAdapter;
import app.sayhello.SayHelloPresenter;
import app.sayhello.SayHelloView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 遇见：可以打招呼的人，下拉刷新、上拉加载，点打招呼发出招呼语
 */
public class SayHelloWidgetCMM extends BaseWidget implements SayHelloView {
    public SayHelloPresenter presenter;
    public SayHelloAdapter adapter;
    public RecyclerView recyclerView;

    public SayHelloWidgetCMM(Context context) {
        super(context);
    }

    public SayHelloWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SayHelloWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new SayHelloPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_say_hello_cmm);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SayHelloAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addViewAction() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        presenter.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.setNoMoreData(presenter.getUserListData().isLastPaged());
    }

    @Override
    public void setEmptyView(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGreetSent(int position, String message) {
        showToast(TextUtils.isEmpty(message) ? getString(R.string.say_hello_sent) : message);
        adapter.notifyItemChanged(position);
    }
}
