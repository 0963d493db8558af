/*
 * Shows recommended users in a two-column grid, filled and paged by a presenter that getPresenter
 * creates lazily. On first load the tab menu's URL is given to the presenter. When the menu is
 * marked selected, a stored user list read under "yuanfen" is shown instead of a fresh load.
 * Pull-to-refresh reloads with a progress indicator, and load-more asks the presenter for the next
 * page. Each finished load toggles the empty text, ends the refresh state (including the parent
 * fragment's) and redraws the adapter.
 */
package c.m.recommend.auth.recommend;

import app.image.BasePresenter2;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import c.m.auth.recommend.R;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import recommend.FamilyRoomView;
import recommend.RecommendPresenter;
import recommend.RecommendView;
import app.bridge.BridgeFactory;

public class CMMRecommendFragmentAuth extends ScrollListenerFragment
		implements RecommendView {

	public RecyclerView recyclerView;
	public TabMenu menu;
	public RecommendPresenter presenter;
	public FamilyRoomView adapter;

	public BaseFragment parentFragment;

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		// The parent may already come from the two-argument constructor; only when it is missing
		// is it taken from the fragment manager, so requestDataFinish can still end the parent's
		// refresh.
		if (parentFragment == null && getParentFragment() != null) {
			parentFragment = (BaseFragment) getParentFragment();
		}

		setContentView(R.layout.cmm_fragment_recommend_auth);
		super.onCreateContent(savedInstanceState);
		setShowAd(false);

		smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
		// With no item animator, notifyDataSetChanged redraws cells without change animations.
		recyclerView.setItemAnimator(null);
		WGridLayoutManager layoutManager = new WGridLayoutManager(getActivity(),
				2);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(
				new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
		// The adapter is built with the presenter, so the presenter field should already be set
		// when content is created.
		adapter = new FamilyRoomView(presenter);
		recyclerView.setAdapter(adapter);

	}

	@Override
	public void addViewAction() {
		super.addViewAction();
		recyclerView.addOnScrollListener(onScrollListener);
	}

	@Override
	public BasePresenter2 getPresenter() {
		if (presenter == null) {
			presenter = new RecommendPresenter(this);
		}
		return presenter;
	}

	@Override
	public void onFirstLoad() {
		this.className = "RecommendFragment"; // 子类修改此变量
		super.onFirstLoad();
		// Stays null when there is no menu or the menu is not selected, which sends the flow to
		// reloadData.
		UserListP userListP = null;
		if (menu != null) {
			presenter.setUrl(menu.getUrl());
			if (menu.isIs_select()) {
				userListP = (UserListP) BridgeFactory.createAppHost()
						.readStoredValue("yuanfen", true);
			}
		}
		if (userListP != null) {
			presenter.loadUserList(userListP);
		} else {
			reloadData();
		}
	}

	@Override
	public void onFragmentVisibleChange(boolean isVisible) {
		super.onFragmentVisibleChange(isVisible);
		// Nothing happens until the presenter reports loaded data, so becoming visible does not
		// repeat the load that onFirstLoad starts.
		if (presenter != null && presenter.isDataLoaded() && isVisible) {
			if (recyclerView != null && adapter != null) {
				// Scrolls back to the top only when there are items, then reloads.
				if (presenter.getItems().size() > 0) {
					recyclerView.scrollToPosition(0);
				}
			}
			presenter.loadData();
		}
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		this.reloadData();
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		presenter.loadMore();
	}

	@Override
	public void onDataLoaded(boolean isFail) {
		setVisibility(R.id.tv_empty, isFail);
		// Passes whether the presenter's data is on its last page to the base class's finish
		// handling.
		requestDataFinish(this.presenter.getData().isLastPaged());
		refreshAdapter();
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		MLog.d("morgan", "recommend requestDataFinish " + parentFragment);
		if (parentFragment != null) {
			parentFragment.onFinishRefresh();
		}
	}



	@Override
	public void showMenus(List<TabMenu> tabMenus) {

	}


	public void reloadData() {
		showProgress();
		presenter.loadData();
	}


	/**
	 * Null checks let this run safely from a load callback that arrives before or after the views
	 * exist.
	 */
	public final void refreshAdapter() {
		if (adapter != null && recyclerView != null) {
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Used when the fragment is recreated without arguments; menu and parent are then null, so
	 * onFirstLoad skips the URL and stored list.
	 */
	public CMMRecommendFragmentAuth() {
	}

	public CMMRecommendFragmentAuth(TabMenu menu, BaseFragment parentFragment) {
		this.menu = menu;
		this.parentFragment = parentFragment;
	}
}
