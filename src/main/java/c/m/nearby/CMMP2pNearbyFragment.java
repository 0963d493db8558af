/*
 * Shows a two-column grid of nearby users loaded by P2pNearbyPresenter, checking location
 * permission before each refresh. onFirstLoad shows a stored list for the selected tab or calls
 * refreshLocation, which fetches location or shows a dialog and then refreshes. Tapping an item
 * either opens its URL or caches a snapshot of the current list under this class's simple name and
 * shows a user list dialog. onResume reads that same cache key, so a cached list is shown once and
 * then removed.
 */
package c.m.nearby;

import app.dialog.CallbackHelper;

import app.image.BasePresenter2;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import c.m.p2pvideo.R;

import com.app.activity.BaseFragment;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import nearby.P2pNearbyPresenter;
import nearby.P2pNearbyAdapter;
import nearby.P2pNearbyView;
import app.dialog.ConfirmDialog;
import app.bridge.BridgeFactory;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import permission.PermissionRequester;
import permission.PermissionCallback;
import permission.PermissionItem;

public class CMMP2pNearbyFragment extends BaseFragment implements P2pNearbyView {
    public P2pNearbyPresenter presenter;
    public P2pNearbyAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Both permissions are checked together; lacking either counts as no permission.
     */
    public String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };
    public TabMenu tabMenu;

    /**
     * Without a TabMenu no URL is set on the presenter, no stored list is read, and item snapshots
     * use the fallback API path.
     */
    public CMMP2pNearbyFragment() {
    }

    public CMMP2pNearbyFragment(TabMenu tabMenus) {
        this.tabMenu = tabMenus;
    }


    @Override
    public void addViewAction() {
        findViewById(R.id.tv_start_location).setOnClickListener(clickListener);
        if (smartRefreshLayout != null)
            smartRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Lazily created once; onCreateContent hands this field to the adapter.
        if (presenter == null) {
            presenter = new P2pNearbyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.cmm_fragment_p2p_nearby);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        smartRefreshLayout = (com.scwang.smart.refresh.layout.SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Only load-more is enabled, wired to onLoadMore in addViewAction.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 2));
        adapter = new P2pNearbyAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onFirstLoad() {
        className = "P2pNearbyFragment";
        super.onFirstLoad();
        // Stays null unless a tab exists and is selected, in which case the "p2pvideo" stored
        // value may supply it.
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) BridgeFactory.createAppHost().readStoredValue("p2pvideo", true);
            }
        }
        if (userListP != null) {
            MLog.e("near", "userListP ");

            presenter.showUserList(userListP);
        } else {
            refreshLocation();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean visiable) {
        super.onFragmentVisibleChange(visiable);
        // A refresh happens only when the fragment becomes visible and the presenter asks for one,
        // scrolling to the top first if users are shown.
        if (presenter != null && presenter.shouldRefresh() && visiable) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getUsers().size() > 0)
                    recyclerView.scrollToPosition(0);
            }
            presenter.refresh();

        }
    }


    @Override
    public void onDataLoaded(boolean isEmpty) {
        // Ends loading with the presenter's last-page flag, hides the permission prompt and
        // toggles the empty text.
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, isEmpty);
        notifyAdapterChanged();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, picking up a list cached by onItemClick if it is still present.
        loadCachedList();
    }

    public void showLocationDisabledDialog(String desc) {
        ConfirmDialog.Listener listener = new ConfirmDialog.Listener() {
            @Override
            public void onConfirm(String event, String value) {
                if ("open_location".equals(event)) {
                    requestLocationPermission();
                }
            }

            @Override
            public void onDismiss(String key) {
                CallbackHelper.onDismiss(this, key);
            }

            @Override
            public void onCancel(String key) {

            }
        };


        ConfirmDialog permissionDialog = new ConfirmDialog(activity, "定位未开启", desc, "开启定位", "确定", "open_location", listener);
        // The confirm and cancel buttons get the same color.
        permissionDialog.setConfirmTextColor(0xFF9543FE);
        permissionDialog.setCancelTextColor(0xFF9543FE);
        permissionDialog.show();
    }


    @Override
    public void onItemClick(int position) {
        // Taps on a missing user or one without a click URL are ignored.
        User item = presenter.getUser(position);
        if (item == null)
            return;
        if (TextUtils.isEmpty(item.getClick_url())) {
            return;
        }
        // URLs with this prefix open the in-app user dialog; any other URL is passed to openUrl.
        if (item.getClick_url().startsWith("app://users/dialog")) {

            // The snapshot keeps the presenter's current and total page counts so the dialog
            // continues the same paging.
            UserListP userListP = new UserListP();
            userListP.setTotal_page(presenter.getUserList().getTotal_page());
            userListP.setCurrent_page(presenter.getUserList().getCurrent_page());
            // A new list holding the same User objects, so later changes to the presenter's list
            // do not alter which users the snapshot contains.
            List<User> userList = new ArrayList<>();
            userList.addAll(presenter.getUsers());
            userListP.setUsers(userList);
            // Uses the tab URL as the API path, or the fixed nearby path when there is no tab.
            userListP.setApiUrl(tabMenu != null ? tabMenu.getUrl() : "/api/user_search/near");
            userListP.setSelectIndex(position);
            // Keyed by this class's simple name, the same key loadCachedList reads on resume and
            // the one stored in the navigator for the dialog.
            presenter.getAppController().cacheUserList(getClass().getSimpleName(), userListP);
            presenter.getNavigator().putValue("user_list_key", getClass().getSimpleName());
            presenter.getAppController().showUserListDialog();

        } else
            presenter.getAppController().openUrl(item.getClick_url());

    }

    public final void requestLocationPermission() {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // On grant the prompt is hidden and refreshLocation runs again; both denial
                // callbacks do nothing.
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                refreshLocation();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> mPerList) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }

        };
        PermissionRequester.getInstance().requestLocation(callback, false);
    }

    /**
     * 刷新位置
     */
    public void fetchLocation() {
        RequestDataCallback<Location> locationRequestDataCallback = new RequestDataCallback<Location>() {
            @Override
            public void dataCallback(Location object) {
                // A null result leaves the stored location unchanged.
                if (object != null) {
                    RuntimeData.getInstance().updateLocation(object);
                }
            }
        };
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        BridgeFactory.createAppHost().requestLocation(locationRequestDataCallback);
    }

    public void refreshLocation() {
        boolean permission = PermissionRequester.getInstance().hasPermissions(permissions);

        if (!permission) {
            showLocationDisabledDialog("请在手机设置中开启定位服务来使用附近功能");

        } else {
            fetchLocation();
        }
        // The refresh runs whether or not permission is held.
        presenter.refresh();
    }


    public final void notifyAdapterChanged() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void loadCachedList() {
        // Shows a cached list at most once, removing it right after use; a null entry is left in
        // the cache.
        if (presenter.getAppController().hasCachedUserList(getClass().getSimpleName())) {
            UserListP userListP = presenter.getAppController().getCachedUserList(getClass().getSimpleName());
            if (userListP != null) {
                presenter.showUserList(userListP);
                presenter.getAppController().removeCachedUserList(getClass().getSimpleName());
            }
        }
    }

}
