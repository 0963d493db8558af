/*
 * Shows a one-column list of nearby users loaded by NearbyUserPresenter and drawn by a
 * FamilyRoomView adapter, with location permission and location fetching handled around it.
 * onCreateContent builds the refresh layout and list, and onFirstLoad then shows a stored list or
 * calls refreshLocation. refreshLocation asks for location or shows a dialog, then always
 * refreshes the presenter. The presenter answers through showEmptyState, and requestDataFinish
 * passes the end of each load on to the parent fragment. Visibility and lifecycle callbacks pause
 * or release the adapter's animation playback and refresh stale data.
 */
package c.m.nearby;


import app.image.BasePresenter2;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;

import java.util.List;

import nearby.FamilyRoomView;
import app.nearby2.NearbyUserPresenter;
import app.nearby2.NearbyUserView;
import app.dialog.ConfirmDialog;
import app.dialog.CallbackHelper;
import app.bridge.BridgeFactory;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import permission.PermissionRequester;
import permission.PermissionCallback;
import permission.PermissionItem;
import com.opensource.svgaplayer.SVGACallback;

public class CMMNearbyFragment extends ScrollListenerFragment implements NearbyUserView {
    public NearbyUserPresenter presenter;
    public RecyclerView recyclerView;
    /**
     * Adapter that also owns per-item animation playback, which is paused on hide or onPause and
     * released on destroy or before a refresh.
     */
    public FamilyRoomView adapter;
    /**
     * Told about the end of each data request; it comes from the two-argument constructor or,
     * failing that, from getParentFragment in onCreateContent.
     */
    public BaseFragment parentFragment;
    /**
     * refreshLocation checks both permissions together, so lacking either one counts as no
     * permission.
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
     * With this constructor tabMenu stays null, so onFirstLoad goes straight to refreshLocation
     * and the parent comes from getParentFragment.
     */
    public CMMNearbyFragment() {
    }

    public CMMNearbyFragment(TabMenu tabMenus, BaseFragment baseFragments) {
        this.tabMenu = tabMenus;
        this.parentFragment = baseFragments;
    }

    @Override
    public void addViewAction() {
        findViewById(R.id.tv_start_location).setOnClickListener(clickListener);

        recyclerView.addOnScrollListener(onScrollListener);
        if (smartRefreshLayout != null)
            smartRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created once on first call and reused; the adapter in onCreateContent receives whatever
        // this field holds at that moment.
        if (presenter == null) {
            presenter = new NearbyUserPresenter(this);
        }
        return presenter;
    }


    @Override
    public void showEmptyState(boolean isEmpty) {
        // Ends the loading state, passing whether the last page was reached so load-more can stop,
        // and hides the permission prompt since data arrived.
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, isEmpty);
        notifyAdapterChanged();
    }

    @Override
    public void onRingResult(boolean randomStopTime, int position) {
        if (recyclerView != null) {
            // findViewByPosition returns null for an item that is not laid out, so an off-screen
            // position gets no animation.
            View childAt = recyclerView.getLayoutManager().findViewByPosition(position);
            if (childAt != null) {
                SVGAImageView asImageView = childAt.findViewById(R.id.svga_accost);
                AnsenTextView ivContainer = childAt.findViewById(R.id.iv_svga_container);
                // The callback is set before loading, so onFinished fires after the single loop
                // set below and marks the container selected, skipping it if already selected.
                asImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        if (ivContainer != null && !ivContainer.isSelected()) {
                            ivContainer.setSelectedState(true, true);
                        }
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int p1, double p2) {

                    }
                });
                asImageView.setLoops(1);
                asImageView.loadSource("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Falls back to the enclosing fragment when none was passed in the constructor.
        if (parentFragment == null && getParentFragment() != null)
            parentFragment = (BaseFragment) getParentFragment();
        setContentView(R.layout.fragment_nearby);

        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        smartRefreshLayout = (com.scwang.smart.refresh.layout.SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; only load-more at the bottom is enabled, and addViewAction
        // routes it to onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // No item animator, so notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
        // Built from the presenter field as it stands here; only getPresenter fills that field.
        adapter = new FamilyRoomView(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onFirstLoad() {
        // className is set before super.onFirstLoad so the base class sees the nearby name.
        className = "NearbyFragment";
        super.onFirstLoad();
        if (tabMenu != null) {
            UserListP userListP = null;
            // The tab's URL becomes the presenter keyword before any load starts.
            presenter.setKeyword(tabMenu.getUrl());
            // A stored list is read only for the selected tab; when found it is appended directly,
            // skipping both the location check and the network refresh.
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) BridgeFactory.createAppHost().readStoredValue("yuanfen", true);
            }
            if (userListP != null) {
                MLog.e("near", "userListP ");

                presenter.appendPage(userListP);
            } else {
               refreshLocation();
            }
        } else {
           refreshLocation();
        }
    }

    /**
     * Fetches location when permission is held, otherwise shows the dialog; either way the list is
     * refreshed, so without permission the request runs on the last known location.
     */
    public void refreshLocation() {
        boolean permission = PermissionRequester.getInstance().hasPermissions(permissions);
        if (!permission) {
           showLocationDisabledDialog("请在手机设置中开启定位服务来使用附近功能");

        } else {
            fetchLocation();
        }
        // Stops running playback before the list is replaced by the refresh.
        if (adapter != null && adapter.isPlaying()) {
            adapter.release();
        }
        presenter.refresh();
    }

    /**
     * Confirming with event "open_location" starts the permission request; cancelling does nothing
     * and the dialog simply closes.
     */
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


        ConfirmDialog permissionDialog = new ConfirmDialog(activity, "定位未开启", desc, "开启定位", "暂不", "open_location", listener);
        permissionDialog.setConfirmTextColor(getActivity().getResources().getColor(R.color.confirm_button_color));
        permissionDialog.show();
    }

    /**
     * On grant the prompt is hidden and refreshLocation runs again, now taking the fetchLocation
     * branch; both denial callbacks are empty, so the prompt stays as it was.
     */
    public final void requestLocationPermission() {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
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

    @Override
    public void onFragmentVisibleChange(boolean visiable) {
        super.onFragmentVisibleChange(visiable);
        // Refreshes only when becoming visible while the presenter reports its data as expired.
        if(presenter != null && presenter.isExpired() && visiable) {
            if (recyclerView != null && adapter != null) {
                // Scrolls to the top only when there are users, so an empty list is not scrolled.
                if (presenter.getUsers().size() > 0)
                    recyclerView.scrollToPosition(0);
            }
            presenter.refresh();

        }
        // Hiding the fragment pauses playback but keeps it loaded, unlike the release in
        // refreshLocation.
        if (adapter != null && !visiable && adapter.isPlaying()) {
            adapter.pause();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void showTabs(List<TabMenu> navMenus) {

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Lets the parent fragment end its own refresh indicator after each request.
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();
        }
    }

    /**
     * 刷新位置
     */
    public void fetchLocation() {
        RequestDataCallback<Location> locationRequestDataCallback = new RequestDataCallback<Location>() {
            @Override
            public void dataCallback(Location object) {
                // A null location is ignored, leaving the previous value in RuntimeData.
                if (object != null) {
                    RuntimeData.getInstance().updateLocation(object);
                }
            }
        };
        // The prompt is hidden before the request because the location arrives later through the
        // callback.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        BridgeFactory.createAppHost().requestLocation(locationRequestDataCallback);
    }

    public final void notifyAdapterChanged() {
        // Guarded because presenter callbacks may arrive before onCreateContent has built the
        // views.
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
}
