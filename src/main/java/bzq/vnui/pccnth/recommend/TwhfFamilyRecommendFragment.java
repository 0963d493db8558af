package bzq.vnui.pccnth.recommend;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.family3.FamilyAdapter;
import app.family3.FamilyPresenter;
import app.family3.FamilyView;
import app.image.BasePresenter2;

import bzq.vnui.pccnth.R;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 家族广场的一个分类：家族列表，下拉刷新、上拉加载
 */
public class TwhfFamilyRecommendFragment extends BaseFragment implements FamilyView {
    public FamilyPresenter presenter;
    public FamilyAdapter adapter;
    public TabMenu tabMenu;

    public TwhfFamilyRecommendFragment() {
    }

    public TwhfFamilyRecommendFragment(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
        BaseFragment.setParamStr(this, JSON.toJSONString(tabMenu));
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FamilyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_family_recommend);
        if (tabMenu == null && !TextUtils.isEmpty(getParamStr())) {
            tabMenu = JSON.parseObject(getParamStr(), TabMenu.class);
        }
        presenter.setTabMenu(tabMenu);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new FamilyAdapter(presenter));
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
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

    public void refresh() {
        refreshData();
    }

    public void refreshData() {
        if (presenter != null && rootView != null) {
            presenter.refresh();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish(presenter.getFamilyListPage() == null || presenter.getFamilyListPage().isLastPaged());
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
