/*
 * Shows recommended users as a list or a two-column grid, with audio playback and an accost
 * animation, paging through a presenter keyed by the tab URL. For the selected tab, onFirstLoad
 * uses the list cached under "yuanfen" instead of fetching. Audio held by the adapter is released
 * on reload and destroy, and paused when the fragment is hidden or paused. Each finished request
 * is forwarded to a parent fragment, which is either given to the constructor or found at
 * creation.
 */
package c.m.recommend;

import app.image.BasePresenter2;

import cache.DataManager;

import app.recommend.RecommendAdapter2;
import app.recommend.RecommendListView;
import app.recommend.RecommendPresenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import com.opensource.svgaplayer.SVGACallback;

public class CMMRecommendFragment extends ScrollListenerFragment implements RecommendListView {
    public RecyclerView recyclerView;
    public RecommendAdapter2 adapter;
    public RecommendPresenter presenter;
    public TabMenu tabMenu;
    /**
     * Null when the fragment is neither given a parent nor nested; then requestDataFinish forwards
     * nothing.
     */
    public BaseFragment parentFragment;

    public CMMRecommendFragment(TabMenu tabMenu, BaseFragment parentFragment) {
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
    }

    public CMMRecommendFragment() {}

    @Override
    public void setEmptyState(boolean empty) {
        setVisibility(R.id.tv_empty, empty);
        // Passes whether the last page has been reached, then redraws the rows.
        requestDataFinish(presenter.getUserList().isLastPaged());
        notifyAdapterChanged();
    }

    /**
     * Fetches the first page with progress shown. Audio that is still playing is released so it
     * does not carry over into the reloaded list.
     */
    public void loadData() {
        showProgress();
        presenter.refresh();
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.releaseAudio();
        }
    }

    public final void notifyAdapterChanged() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRingResult(boolean success, int position) {
        if (recyclerView != null) {
            // findViewByPosition returns null for rows that are not laid out, such as rows
            // scrolled off screen, and then nothing is animated.
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView != null) {
                SVGAImageView iv_svga = itemView.findViewById(R.id.svga_accost);
                AnsenTextView iv_svga_container = itemView.findViewById(R.id.iv_svga_container);

                iv_svga.setCallback(new SVGACallback() {

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int currentFrame, double percentage) {

                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onFinished() {
                        if (iv_svga_container != null && !iv_svga_container.isSelected()) {
                            iv_svga_container.setSelectedState(true, true);
                        }
                    }
                });
                // A single loop makes onFinished fire after one play.
                iv_svga.setLoops(1);
                iv_svga.loadSource("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // recyclerView exists only after onCreateContent, so this relies on addViewAction running
        // after it.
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
    public void onCreateContent(Bundle savedInstanceState) {
        // 嵌套在父Fragment中时，由父Fragment处理刷新完成
        if (parentFragment == null && getParentFragment() != null) {
            // The cast requires the parent to be a BaseFragment.
            parentFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.cmm_fragment_recommend);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // Two columns in grid mode, otherwise one; the mode is read only here, when the view is
        // created.
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), presenter.isGridMode() ? 2 : 1));
        // Adds 1dp of spacing between items.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
        adapter = new RecommendAdapter2(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Audio is released after the base teardown so nothing keeps playing once the fragment is
        // gone.
        if (adapter != null) {
            adapter.releaseAudio();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull refresh takes the same path as a fresh load, audio release included.
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onFirstLoad() {
        className = "RecommendFragment";
        super.onFirstLoad();

        UserListP userListP = null;
        if (tabMenu != null) {
            // The tab URL serves as the presenter's tab id for every request of this tab.
            presenter.setTabId(tabMenu.getUrl());
            if (tabMenu.isIs_select())
                userListP = (UserListP) DataManager.getInstance().getData("yuanfen", true);
        }

        // A cached list goes straight to the presenter; otherwise the first page is fetched.
        if (userListP != null) {
            MLog.e("recommend", "userListP ");
            presenter.handleUserList(userListP);
        } else {
            MLog.e("recommend", "onFirstLoad");
            loadData();
        }
    }

    @Override
    public void showTabs(List<TabMenu> tabMenus) {

    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null) {
            // A reload happens only when the presenter reports its data expired and the fragment
            // is becoming visible; the list scrolls to the top first if it holds users.
            if (presenter.isExpired() && isVisible) {
                if (recyclerView != null &&
                        adapter != null && presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                presenter.refresh();

            }
        }
        // Hiding the fragment pauses audio only while it plays, whereas onPause pauses it in every
        // case.
        if (!isVisible && adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        MLog.d("marlo", "recommend requestDataFinish " + parentFragment);
        // Each finished request tells the parent to end its refresh.
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void openUserDetail(User user) {
        // Taps on a null user or on a user with an empty click URL do nothing; any other click URL
        // is opened directly.
        if (user == null) {
            return;
        }

        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }

        presenter.getAppController().openUrl(user.getClick_url());
    }
}
