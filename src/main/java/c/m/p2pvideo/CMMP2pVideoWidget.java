/*
 * Hosts a banner slider above a pager of user-list tabs, all inside a pull-to-refresh layout.
 * onCreateContent finds the views, and onAfterCreate sizes the slider and asks the presenter for
 * banners and the user list; the results come back through showBanners and showUserList.
 * showUserList caches the list under "p2pvideo" and builds the pager once through initTabs, either
 * from the server's tab menus or from a fixed recommend and nearby pair. A pull refresh reloads
 * only the current tab, and a recommend tab's finished data load can lay a one-time guide over the
 * window's decor view.
 */
package c.m.p2pvideo;

import videowidget.IP2pVideoWidgetView;
import videowidget.P2pVideoWidgetPresenter;

import app.image.BasePresenter2;

import app.slider.BaseSliderView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cache.DataManager;

import app.ui.adapter.TabMenuPagerAdapter;

import c.m.nearby.CMMP2pNearbyFragment;
import c.m.recommend.CMMP2pRecommendFragment;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class CMMP2pVideoWidget extends BaseWidget implements IP2pVideoWidgetView {
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public CMMP2pRecommendFragment recommendFragment;
    public CMMP2pNearbyFragment nearbyFragment;
    /**
     * Set only by bindTabMenus from server tabs; onRefresh treats null as the fixed two-tab pager
     * and non-null as the server-driven one.
     */
    public List<TabMenu> tabMenus;
    public P2pVideoWidgetPresenter presenter;
    public SliderLayout sliderLayout;
    public ViewGroup guideView;
    /**
     * Becomes true after the first null user list, so later null results do not call initTabs
     * again.
     */
    public boolean emptyListShown = false;
    public FrameLayout rootFrame;
    public ImageView knowImage;
    /**
     * Created once by initTabs; while it is non-null, later user lists never rebuild the tabs.
     */
    public TabMenuPagerAdapter pagerAdapter;

    public CMMP2pVideoWidget(Context context) {
        super(context);
    }

    public CMMP2pVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMP2pVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showBanners(List<Banner> bannerList) {
        // The slider is null before onCreateContent finds it and after onDestroy clears it, so
        // banners that arrive then are dropped.
        if (sliderLayout == null) return;

        // Old slides are cleared first, so each call replaces the banner set instead of appending
        // to it.
        sliderLayout.removeAllSliders();
        if (null != bannerList && bannerList.size() > 0) {
            sliderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < bannerList.size(); i++) {
                BaseSliderView sliderView = new DiscoverySliderView(getActivity());
                sliderView.setUrl(bannerList.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);

                sliderView.setOnSliderClickListener(bannerClickListener);
                // The position and the redirect URL stored as the description are what
                // bannerClickListener reads back on a tap.
                sliderView.setPosition(i);
                sliderView.setDescription(bannerList.get(i).getRedirect_url());

                sliderLayout.addSlider(sliderView);
            }
        } else {
            sliderLayout.setVisibility(View.GONE);
        }

        // With exactly one banner, cycling stops and the indicator is hidden; a null or empty list
        // has already hidden the whole slider.
        if (null != bannerList && bannerList.size() == 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_p2pvideo_widget);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // This layout only pulls to refresh; loading more pages is left to the tab fragments' own
        // layouts.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive, so both tabs of the default
        // pager stay created when switching.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onDestroy() {
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
            sliderLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The slider is sized to the screen width minus 20dp and a fixed 89dp height; on a 1080px
        // screen at density 3 that gives 1080 - 60 = 1020px wide and 267px high.
        ViewGroup.LayoutParams layoutParams = sliderLayout.getLayoutParams();
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        layoutParams.height = DisplayHelper.dp2px(89);
        sliderLayout.setLayoutParams(layoutParams);
        // presenter is assigned only in getPresenter, so this relies on getPresenter having run
        // before onAfterCreate.
        presenter.getBanners();
        presenter.refresh();
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Creates one presenter bound to this view on first call and returns that same instance
        // afterwards.
        if (presenter == null) {
            presenter = new P2pVideoWidgetPresenter(this);
        }
        return presenter;
    }

    @Override
    public void addViewAction() {
        // Pull refreshes on this widget's layout arrive at onRefresh.
        smartRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 此处可以处理拦截banner点击的逻辑
     *
     * @param slider sliderView
     * @return true:即拦截banner点击，false:不拦截banner点击
     */
    public boolean shouldInterceptBanner(BaseSliderView slider) {
        return false;
    }

    /**
     * Slides with an empty redirect URL do nothing on a tap; other URLs go to the presenter's
     * router unless shouldInterceptBanner returns true.
     */
    public BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String url = slider.getDescription();
            if (!TextUtils.isEmpty(url)) {

                if (shouldInterceptBanner(slider)) {
                    return;
                }

                presenter.getNavigator().getRouter().openUrl(url);
            }
        }
    };

    @Override
    public void showUserList(UserListP userListP) {
        // A null list still builds the default two-tab pager so the page is not left empty;
        // emptyListShown limits this to the first null result.
        if (userListP == null) {
            if (!emptyListShown) {
                initTabs(null);
                emptyListShown = true;
            }
        } else {
            // Cached so that the recommend fragment of the selected tab can read this list in
            // onFirstLoad instead of fetching it again.
            DataManager.getInstance().putData("p2pvideo", userListP);
            initTabs(userListP.getTabs());
        }
    }

    public void initTabs(List<TabMenu> tabs) {
        // Tabs are built only once; later calls are ignored, even when they bring different tabs.
        if (pagerAdapter != null) return;

        // The cast requires the host activity to be a FragmentActivity.
        pagerAdapter = new TabMenuPagerAdapter(((androidx.fragment.app.FragmentActivity) getActivity()).getSupportFragmentManager());
        pagerAdapter.bindViewPager(viewPager, tabLayout);

        if (null != tabs && tabs.size() > 0) {
            bindTabMenus(tabs);
            // A single server tab hides the tab strip, and two or more show it.
            if (tabs.size() == 1 && tabLayout != null) {
                tabLayout.setVisibility(GONE);
            } else if (tabLayout != null) {
                tabLayout.setVisibility(VISIBLE);
            }
        } else {
            // Without server tabs, a fixed recommend tab and a nearby tab are added and tabMenus
            // stays null, which is how onRefresh tells this case apart.
            recommendFragment = new CMMP2pRecommendFragment();
            pagerAdapter.addTab(recommendFragment, "推荐");

            nearbyFragment = new CMMP2pNearbyFragment();
            pagerAdapter.addTab(nearbyFragment, getString(R.string.nearby_person));

            pagerAdapter.notifyDataChanged();
        }
    }

    public void bindTabMenus(List<TabMenu> tabMenus) {
        if (tabMenus == null || pagerAdapter == null || tabMenus.size() == 0) {
            return;
        }

        this.tabMenus = tabMenus;

        // Only tabs styled "recommend" or "near" get a fragment here; tabs of other styles reach
        // the adapter without one.
        for (TabMenu tab : tabMenus) {

            if ("recommend".equals(tab.getStyle())) {

                // A fragment the adapter already holds for this tab is reused; only a newly
                // created recommend fragment gets refreshListener. If several tabs share a style,
                // the field keeps the last one created.
                Fragment fragment = pagerAdapter.findFragment(tab);
                if (fragment == null) {
                    recommendFragment = new CMMP2pRecommendFragment(tab);
                    fragment = recommendFragment;
                    recommendFragment.setRefreshListener(refreshListener);
                }

                tab.setFragment(fragment);
            } else if ("near".equals(tab.getStyle())) {

                Fragment fragment = pagerAdapter.findFragment(tab);
                if (fragment == null) {
                    nearbyFragment = new CMMP2pNearbyFragment(tab);
                    fragment = nearbyFragment;
                }
                tab.setFragment(fragment);

            }
        }

        // The adapter receives the whole list, including tabs of other styles.
        pagerAdapter.setTabMenus(tabMenus);
    }

    /**
     * Runs after each recommend data load. The guide is added only while the presenter's guide
     * flag is unset and the current user's video_goddess_status is not 1.
     */
    public RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onDataLoaded() {
            if (!presenter.isGuideShown()
                    && presenter.getCurrentUser().getVideo_goddess_status() != 1
                    ) {
                // The flag is set before adding the view, so later data loads do not add the guide
                // again.
                presenter.setGuideShown(true);
                addGuideView();
            }
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (tabMenus == null) {
            // With the fixed tabs, tab 0 is recommend and any other tab is nearby; if tab 0 is
            // current but recommendFragment is null, the nearby branch runs instead.
            if (tabLayout.getCurrentTab() == 0 && recommendFragment != null) {
                MLog.i("rowan","P2pVideoWidget onRefresh");
                recommendFragment.loadFirstPage();
            } else if (nearbyFragment != null) {
                nearbyFragment.refreshLocation();
            }
        } else {
            // Server tabs are resolved by index through tabMenus.
            refreshCurrentTab();
        }

        // The spinner closes after a fixed 1500 ms rather than when the tab's load completes.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                smartRefreshLayout.finishRefresh();
            }
        }, 1500);
    }

    /**
     * Takes the tab at the strip's current index: a "near" tab refreshes its location, and any
     * other style is treated as recommend and reloads its first page. Any exception, such as an
     * index past tabMenus, a tab without a fragment or a fragment of the other type, ends the
     * refresh without effect.
     */
    public final void refreshCurrentTab() {
        try {
            TabMenu tab = tabMenus.get(tabLayout.getCurrentTab());
            if ("near".equals(tab.getStyle())) {
                CMMP2pNearbyFragment fragment = (CMMP2pNearbyFragment) tab.getFragment();
                fragment.refreshLocation();
            } else {
                CMMP2pRecommendFragment fragment = (CMMP2pRecommendFragment) tab.getFragment();
                MLog.i("rowan","P2pVideoWidget refreshData");
                fragment.loadFirstPage();
            }
        } catch (Exception e) {
        }
    }

    public void removeGuideView() {
        // rootFrame and guideView are set only in addGuideView, so this must follow it.
        rootFrame.removeView(guideView);
    }

    public final void addGuideView() {
        // Attaching the guide to the activity's decor view makes it cover the whole window, status
        // bar area included, which is why layoutGuide adds the status bar height.
        rootFrame = (FrameLayout) getActivity().getWindow().getDecorView();
        if (rootFrame != null) {
            // Male users get the call guide and all others get the goddess guide. With a null
            // parent, the root's XML layout params are dropped, so addView gives it the
            // FrameLayout default of match_parent on both sides.
            guideView = (ViewGroup) LayoutInflater
                    .from(getContext())
                    .inflate(
                            presenter.getCurrentUser().isMan()
                                    ? R.layout.cmm_layout_video_call_guide
                                    : R.layout.cmm_layout_video_goddess_guide,
                            null);
            rootFrame.addView(guideView);
            layoutGuide();
        }
    }

    public final void layoutGuide() {
        if (presenter.getCurrentUser().isMan()) {
            knowImage = guideView.findViewById(R.id.iv_video_call_know);
            RelativeLayout.LayoutParams knowParams = (RelativeLayout.LayoutParams) knowImage.getLayoutParams();
            // The button's top sits this far below the pager's top plus the status bar, raised by
            // 38dp. For a 1080px screen at density 3: (1080 - 90) / 2 = 495, so topMargin = top +
            // statusBar + 495 - 114.
            int knowWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;
            MLog.d("elwin", "viewpager.getTop():" + viewPager.getTop());
            knowParams.topMargin = viewPager.getTop() + DisplayHelper.getStatusBarHeight(getContext()) + knowWidth - DisplayHelper.dp2px(38);
            knowImage.setLayoutParams(knowParams);
        } else {
            RelativeLayout rlTop = guideView.findViewById(R.id.rl_video_goddess_guide);
            // The overlay starts at the window's top, so padding equal to the status bar height
            // pushes the content below the bar.
            rlTop.setPadding(0, DisplayHelper.getStatusBarHeight(getContext()), 0, 0);
        }
        // The listener sits on the root view, and guideClickListener checks the root's id, so the
        // guide closes only if the inflated root carries one of the two ids.
        guideView.setOnClickListener(guideClickListener);
    }

    public OnClickListener guideClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rl_video_goddess_guide
                    || view.getId() == R.id.rl_video_call_guide) {
                // The guide is hidden first and then detached from the decor view.
                guideView.setVisibility(GONE);
                removeGuideView();
            }
        }
    };

    // 推荐列表数据加载完成时回调
    public interface RefreshListener {
        void onDataLoaded();
    }
}
