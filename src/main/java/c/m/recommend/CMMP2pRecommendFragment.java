/*
 * Shows one tab's recommended users in a two-column grid and pages through them with a presenter.
 * onFirstLoad sets the presenter's keyword from the tab URL and, for the selected tab, uses the
 * list the widget cached under "p2pvideo" instead of fetching. Each load ends in setEmptyState,
 * which toggles the empty label, finishes paging, redraws the grid and notifies the widget's
 * refreshListener. Opening a user dialog caches a snapshot of the list under this class's simple
 * name, and onResume puts it back into the presenter.
 */
package c.m.recommend;

import app.image.BasePresenter2;

import cache.DataManager;

import app.recommend.P2pRecommendPresenter;
import app.recommend.RecommendAdapter;
import app.recommend.RecommendGridView;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import c.m.p2pvideo.CMMP2pVideoWidget;

import com.app.activity.BaseFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CMMP2pRecommendFragment extends BaseFragment implements RecommendGridView {
    public RecyclerView recyclerView;
    public RecommendAdapter adapter;
    public P2pRecommendPresenter presenter;
    /**
     * Set by the widget only on recommend fragments it creates from server tabs; otherwise it
     * stays null and no guide callback fires.
     */
    public CMMP2pVideoWidget.RefreshListener refreshListener;

    /**
     * Null for the fixed default tab; then no keyword is set, and dialogs use a fixed API path.
     */
    public TabMenu tabMenu;

    public CMMP2pRecommendFragment() {
    }

    public CMMP2pRecommendFragment(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    @Override
    public void setEmptyState(boolean empty) {
        setVisibility(c.m.p2pvideo.R.id.tv_empty, empty);
        // Passes whether the last page has been reached, along with ending the current request.
        requestDataFinish(presenter.getUserList().isLastPaged());
        notifyAdapterChanged();
        if (refreshListener != null) {
            refreshListener.onDataLoaded();
        }
    }

    /**
     * Runs on each resume. A list cached by onCountChanged before the dialog opened is pushed back
     * into the presenter and then removed, so it is restored once; a key holding null is left in
     * place.
     */
    public final void restoreCachedList() {
        if (presenter.getAppController().hasCachedList(getClass().getSimpleName())) {
            UserListP cachedList = presenter.getAppController().getCachedList(getClass().getSimpleName());
            if (cachedList != null) {
                presenter.updateUserList(cachedList);
                presenter.getAppController().removeCachedList(getClass().getSimpleName());
            }
        }
    }

    public void loadFirstPage() {
        MLog.i("rowan", "P2pRecommendFragment getFirst");
        showProgress();
        presenter.refresh();
    }

    public final void notifyAdapterChanged() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Load-more comes from this fragment's own layout, while pull refresh is turned off in
        // onCreateContent and handled by the widget.
        smartRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new P2pRecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(c.m.p2pvideo.R.layout.cmm_fragment_p2p_recommend);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(c.m.p2pvideo.R.id.refreshLayout);
        // Pull refresh is driven by the widget, which calls loadFirstPage.
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) rootView.findViewById(c.m.p2pvideo.R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 2));
        // The adapter reads users from the presenter, which getPresenter has set by this point.
        adapter = new RecommendAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onFirstLoad() {
        className = "P2pRecommendFragment";
        super.onFirstLoad();

        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setKeyword(tabMenu.getUrl());
            // Only the selected tab takes the cached list; other tabs fetch their own first page.
            if (tabMenu.isIs_select())
                userListP = (UserListP) DataManager.getInstance().getData("p2pvideo", true);
        }

        // A cached list goes straight into the presenter without a network request; otherwise the
        // first page is fetched with progress shown.
        if (userListP != null) {
            MLog.e("recommend", "userListP ");
            presenter.updateUserList(userListP);
        } else {
            MLog.e("recommend", "onFirstLoad");
            MLog.i("rowan","P2pRecommendFragment onFirstLoad");
            loadFirstPage();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null) {
            // A reload happens only when the presenter reports its data expired and the fragment
            // is becoming visible. The grid scrolls back to the top first, but only if it holds
            // users.
            if (presenter.isExpired() && isVisible) {
                if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                MLog.i("rowan","P2pRecommendFragment onFragmentVisibleChange");
                presenter.refresh();
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadNext();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreCachedList();
    }

    @Override
    public void onCountChanged(int position) {
        // Handles a tap on the user at position; unknown positions and users without a click URL
        // are ignored.
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }

        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }

        // A dialog link caches a snapshot of the page numbers, the users, the tab's API URL and
        // the tapped index under this class's simple name. The same key is passed through the
        // navigator as "user_list_key" before the dialog opens.
        if (user.getClick_url().startsWith("app://users/dialog")) {
            UserListP repasteList = new UserListP();
            repasteList.setCurrent_page(presenter.getUserList().getCurrent_page());
            repasteList.setTotal_page(presenter.getUserList().getTotal_page());

            List<User> copiedUsers = new ArrayList<>();
            // A new list is built so that later changes to the presenter's list do not alter the
            // snapshot; the User objects themselves are shared.
            copiedUsers.addAll(presenter.getUsers());

            repasteList.setUsers(copiedUsers);
            if (tabMenu != null) {
                repasteList.setApiUrl(tabMenu.getUrl());
            } else {
                // Used for the fixed default tab, which has no tab menu URL.
                repasteList.setApiUrl("/api/user_search/video_category/1");
            }
            repasteList.setSelectIndex(position);
            presenter.getAppController().cacheList(getClass().getSimpleName(), repasteList);

            presenter.getNavigator().putValue("user_list_key", getClass().getSimpleName());
            presenter.getAppController().openUserDialog();
        } else {
            // Any other click URL is opened directly.
            presenter.getAppController().openUrl(user.getClick_url());
        }
    }

    public void setRefreshListener(CMMP2pVideoWidget.RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
