/*
 * Shows the list of users who viewed the current user, with pull-to-refresh and load-more. The
 * presenter owns the list and paging state: onRefresh, onLoadMore and loadData forward to it, and
 * it reports back through onDataUpdated, which redraws the adapter and toggles the empty text.
 * Data is reloaded on first load and again each time the fragment becomes visible. The adapter can
 * play media, which is paused when the fragment is hidden or paused and released on refresh and
 * destroy. A tapped row opens the user's detail only when the list allows clicks, otherwise a
 * recharge dialog is shown.
 */
package c.m.m.wholookme;

import lookme.WhoLookMeView;
import lookme.UserListAdapter;
import lookme.WhoLookMePresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import listener.ClickListener;

import app.image.BasePresenter2;

import app.bridge.ApiLocator;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 谁看过我
 */
public class WhoLookMeFragmentCMM extends BaseFragment implements WhoLookMeView {
    public WhoLookMePresenter presenter;
    public RecyclerView recyclerView;
    public UserListAdapter adapter;

    @Override
    public BasePresenter2 getPresenter() {
        if (null == presenter) {
            presenter = new WhoLookMePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base class runs and before any view is looked up.
        setContentView(R.layout.fragment_who_look_me_cmm);
        super.onCreateContent(savedInstanceState);
        recyclerView = findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // With no item animator, notifyItemChanged on one row redraws it in place instead of
        // cross-fading.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));

        // The adapter is handed the presenter, not the fragment, so row events go through the
        // presenter.
        adapter = new UserListAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Any playback is stopped before the list is reloaded, so no player stays tied to a row
        // that is replaced.
        if (null != adapter && adapter.isPlaying()) {
            adapter.release();
        }
        presenter.refreshData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onDataUpdated(boolean isEmpty, int position) {
        // Updates arriving before onAfterCreate has built the adapter are dropped.
        if (adapter == null) {
            return;
        }
        // Passes whether the presenter's list reports its last page to requestDataFinish.
        requestDataFinish(presenter.getUserListP().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty ? View.VISIBLE : View.GONE);
        // Position -1 means the whole list changed; any other value redraws just that row, e.g. 3
        // redraws only the fourth row.
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }

    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onItemClick(int position) {
        User user = presenter.getUser(position);
        // Same branching as onItemTap: detail page when clicks are allowed, else the recharge
        // dialog from the list data.
        if (presenter.getUserListP().isCan_click()) {
            presenter.getAppController().showUserDetail(user.getId());
        } else {
            ApiLocator.getLocator().showRechargeDialog(presenter.getUserListP().getRecharge_dialog());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter.getCurrentUser() != null && presenter.getCurrentUser().isNoble()) { // 未登录（无当前用户）按非贵族
            setVisibility(R.id.tv_vip,View.GONE);
        } else {
            setVisibility(R.id.tv_vip,View.VISIBLE);
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
           loadData();
        }
        // Pauses only when the fragment is hidden and the adapter reports it is playing.
        if (null != adapter && !isVisible&& adapter.isPlaying()) {
            adapter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adapter) {
            adapter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != adapter) {
            adapter.pause();
        }
    }

    @Override
    public void onItemTap(int position) {
        User user = presenter.getUser(position);
        if (presenter.getUserListP().isCan_click()) {
            presenter.getAppController().showUserDetail(user.getId());
        } else {
            ApiLocator.getLocator().showRechargeDialog(presenter.getUserListP().getRecharge_dialog());
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_vip, vipClickListener);
    }

    public ClickListener vipClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The id check keeps the listener a no-op if it is attached to any other view.
            if (v.getId() == R.id.tv_vip) {
                Recharge recharge = presenter.getUserListP().getRecharge();
                ApiLocator.getLocator().showRechargeDialog(recharge);
            }
        }
    };

    /**
     * Creates the presenter first if needed, since this runs from onFirstLoad and visibility
     * callbacks.
     */
    public final void loadData() {
        if (presenter==null){
            getPresenter();
        }
       presenter.refreshData();
    }


}
