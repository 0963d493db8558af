/*
 * Shows a pull-to-refresh list of nearby users with a banner slider in the list header, and asks
 * for location permission when it is missing. NearbyAuthPresenter loads the data and reports back
 * through the NearbyAuthView methods showBanners and showEmptyState. On first load the fragment
 * either replays a stored user list for a selected tab, or checks location permission, requests a
 * location fix, refreshes and loads banners. The ll_location_no_permission panel is shown or
 * hidden by the permission checks, the open-location dialog and the permission grant callback.
 */
package com.module.nearby;

import app.nearby.NearbyAuthView;
import app.nearby.NearbyAuthPresenter;

import app.dialog.ConfirmDialog;

import app.image.BasePresenter;

import app.slider.BaseSliderView;

import app.nearby.NearbyAuthAdapter;

import app.bridge.BridgeFactory;

import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionRequester;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.m.auth.nearby.R;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public class CMMNearbyFragmentAuth extends ScrollListenerFragment implements
        NearbyAuthView {
    /**
     * Created lazily in getPresenter and handed to the adapter in onCreateContent, so it must
     * exist before the adapter is built or the adapter gets null.
     */
    public NearbyAuthPresenter presenter;
    public SwipeRecyclerView recyclerView;
    public NearbyAuthAdapter adapter;
    public View headerView;
    public SliderLayout sliderLayout;
    /**
     * Both fine and coarse location are checked together by hasPermissions in showEmptyState and
     * checkLocationAndLoad.
     */
    public String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Null when the no-argument constructor is used, and then onFirstLoad sets no keyword and
     * never reads the stored list.
     */
    public TabMenu tabMenu;
    /**
     * If it is still null, onCreateContent fills it from getParentFragment().
     */
    public BaseFragment parentFragment;

    public View.OnClickListener startLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the start-location button starts the permission request.
            if (v.getId() == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };

    public BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // The description holds the banner's redirect URL, set in showBanners, so a banner
            // with an empty URL does nothing on click.
            String redirectUrl = slider.getDescription();
            if (!TextUtils.isEmpty(redirectUrl)) {
                // When adSliderClick returns true, the slider click is fully handled and no URL is
                // opened.
                if (adSliderClick(slider)) return;
                presenter.getNavigator().getRouter().openUrl(redirectUrl);
                MLog.i("rowan", "点击位置:" + slider.getPosition());
            }

        }
    };

    public CMMNearbyFragmentAuth() {
        super();
    }

    public CMMNearbyFragmentAuth(TabMenu tabMenu, BaseFragment parentFragment) {
        super();
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NearbyAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The cast assumes any parent fragment is a BaseFragment.
        if (parentFragment == null && getParentFragment() != null) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.fragment_nearby_auth);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // smartRefreshLayout is an inherited field, and it drives the onRefresh and onLoadMore
        // callbacks below.
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.recyclerview);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        // A span count of 1 gives a single-column list.
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_banner, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
        adapter = new NearbyAuthAdapter(presenter);
        recyclerView.setAdapter(adapter);
        sliderLayout = headerView.findViewById(R.id.slider);
        // The slider stays hidden until showBanners receives a non-empty list.
        sliderLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = sliderLayout.getLayoutParams();
        // The slider spans the screen less 20dp, and its height is a third of that width plus 5dp.
        // For example, on a 1080px screen with dp2px(20)=60, the width is 1020 and the height is
        // 340+15=355.
        int screenWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        params.width = screenWidth;
        params.height = screenWidth / 3 + DisplayHelper.dp2px(5);
        sliderLayout.setLayoutParams(params);

    }

    @Override
    public void onFirstLoad() {
        // className is set before super.onFirstLoad so the base class already sees it.
        className = "NearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setKeyword(tabMenu.getUrl());
            // The stored "yuanfen" value is read only for a tab marked selected, and it is cast to
            // UserListP.
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) BridgeFactory.createAppHost().readStoredValue("yuanfen", false);
            }
        }
        // When a stored list exists, it is rendered directly, and the location check, refresh and
        // banner load are all skipped.
        if (userListP != null) {
            MLog.e("near", "userListP ");
            presenter.handleUserList(userListP);
        } else {
            checkLocationAndLoad();
            presenter.loadBanners();
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        findViewById(R.id.tv_start_location).setOnClickListener(startLocationClickListener);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // A refresh happens only when the fragment becomes visible and the presenter reports its
        // data expired. The list scrolls back to the top only when there are items to scroll.
        if (presenter != null && presenter.isExpired() && isVisible) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getUserItems().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
            presenter.refresh();
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    /**
     * A grant hides the no-permission panel and reloads. A denial or forced denial does nothing,
     * so the panel stays visible.
     */
    public final void requestLocationPermission() {
        PermissionRequester.getInstance().requestLocation(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                checkLocationAndLoad();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> failPermissionsItem) {
            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        }, false);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void showBanners(List<Banner> banners) {
        // A null or empty list hides only the slider and leaves the header view's visibility
        // unchanged.
        if (banners == null || banners.isEmpty()) {
            sliderLayout.setVisibility(View.GONE);
            return;
        }
        // Old slides are cleared first, so repeated calls replace the banners instead of appending
        // to them.
        sliderLayout.removeAllSliders();
        if (banners.size() > 0) {
            headerView.setVisibility(View.VISIBLE);
            sliderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView sliderView = new DiscoverySliderView(getActivity());
                sliderView.setUrl(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(bannerClickListener);
                // Each slide stores its index so the click handler can log which banner was
                // tapped.
                sliderView.setPosition(i);
                sliderView.setDescription(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(sliderView);
            }
        } else {
            headerView.setVisibility(View.GONE);
        }
        // With a single banner, auto-cycling stops and the page indicator is hidden.
        if (banners.size() == 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);//去掉指示器
        }


    }

    @Override
    public void showTabs(List<TabMenu> tabMenus) {

    }


    public void fetchLocation() {
        // The location is stored in RuntimeData only when the callback delivers non-null data.
        RequestDataCallback<Location> locationRequestDataCallback = new RequestDataCallback<Location>() {
            @Override
            public void dataCallback(Location data) {
                if (null != data) {
                    RuntimeData.getInstance().updateLocation(data);
                }
            }
        };
        // The no-permission panel is hidden before the asynchronous location request returns.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        BridgeFactory.createAppHost().requestLocation(locationRequestDataCallback);
    }

    @Override
    public void showEmptyState(boolean showEmpty) {
        // The paging state is passed on as well, so the refresh layout knows whether the last page
        // has been reached.
        requestDataFinish(presenter.getUserList().isLastPaged());
        // Without location permission, the permission panel replaces the empty text whatever
        // showEmpty says.
        if (!PermissionRequester.getInstance().hasPermissions(permissions)) {
            setVisibility(R.id.ll_location_no_permission, View.VISIBLE);
            setVisibility(R.id.tv_empty, View.GONE);
        } else {
            setVisibility(R.id.ll_location_no_permission, View.GONE);
            setVisibility(R.id.tv_empty, showEmpty);
        }
        refreshAdapter();
    }

    public final void refreshAdapter() {
        // The null checks make this a no-op if it is called before onCreateContent has built the
        // views.
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }


    public void showOpenLocationDialog(String message) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                "定位未开启", message, "开启定位", "暂不", "open_location", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel(String type) {
                // Declining leaves the user on the permission panel with the empty text hidden.
                setVisibility(R.id.ll_location_no_permission, View.VISIBLE);
                setVisibility(R.id.tv_empty, false);
            }

            @Override
            public void onConfirm(String type, String content) {
                // The type matches the "open_location" tag passed to this dialog, so confirming
                // requests permission.
                if ("open_location".equals(type)) {
                    requestLocationPermission();
                }
            }
        });
        confirmDialog.setConfirmTextColor(getActivity().getResources().getColor(R.color.confirm_button_color));
        confirmDialog.show();
    }

    /**
     * 检查定位权限后刷新列表
     */
    public void checkLocationAndLoad() {
        // Without permission the dialog is shown. With permission, location is requested
        // asynchronously.
        if (!PermissionRequester.getInstance().hasPermissions(permissions)) {
            showOpenLocationDialog("请在手机设置中开启定位服务来使用附近功能");
        } else {
            fetchLocation();
        }
        // The refresh runs in both branches, so the list loads even without permission and before
        // any new location arrives.
        presenter.refresh();

    }


}
