package c.m.m.module.selectfriends;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fans.FansAdapter;
import app.fans.FansPresenter;
import app.fans.FansView;
import app.image.BasePresenter2;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.ShareParam;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 分享给好友：亲密好友列表，点一位把直播间/家族分享给他
 */
public class SelectFriendListWidgetCMM extends BaseWidget implements FansView {
    public FansPresenter presenter;
    public FansAdapter adapter;

    public SelectFriendListWidgetCMM(Context context) {
        super(context);
    }

    public SelectFriendListWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectFriendListWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FansPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_select_friend_list);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new FansAdapter(presenter));
    }

    @Override
    public void onAfterCreate() {
        ShareParam shareParam = getParam();
        presenter.setShareParam(shareParam);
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
        if (smartRefreshLayout != null) { // 基类的 requestDataFinish(boolean) 会回调本方法，不能再调它
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.setNoMoreData(presenter.getUserList() == null || presenter.getUserList().isLastPaged());
        }
    }

    @Override
    public void onActionSuccess() {
        finish();
    }

    @Override
    public void setEmpty(boolean empty) {
        setVisibility(R.id.tv_empty, empty);
        adapter.notifyDataSetChanged();
    }
}
