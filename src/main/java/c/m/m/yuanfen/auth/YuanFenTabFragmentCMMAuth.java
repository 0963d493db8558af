/*
 * Hosts a tab strip and pager of user-list pages, built once data arrives from a presenter.
 * getPresenter creates the presenter lazily, onFirstLoad asks it to load, and onUserListLoaded
 * stores the result in the app host and passes its tabs to initTabs. initTabs builds the adapter
 * at most once, waiting on the main thread until the fragment is attached. It then either adds
 * three fixed pages or lets reInitFragments map each menu's style to a page. Visibility changes
 * are forwarded to every attached child page.
 */
package c.m.m.yuanfen.auth;

import tabmenu.TabMenuCallback;

import yuanfentab.YuanFenView;
import yuanfentab.YuanFenPresenter;

import app.image.BasePresenter2;

import app.ui.adapter.TabMenuPagerAdapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.m.m.auth.yuanfen.R;
import c.m.recommend.auth.newest.CMMNewsetFragmentAuth;
import c.m.recommend.auth.recommend.CMMRecommendFragmentAuth;

import com.app.activity.BaseFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.nearby.CMMNearbyFragmentAuth;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import executor.AppExecutors;
import app.bridge.BridgeFactory;
import com.app.util.StatusBarHelper;

public class YuanFenTabFragmentCMMAuth extends BaseFragment implements YuanFenView, TabMenuCallback {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public TabMenuPagerAdapter pagerAdapter;
    public YuanFenPresenter presenter;
    public View rootView;
    public List<TabMenu> menus;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_yuanfen_tab_cmm_auth);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        tabLayout = findViewById(R.id.slidingTabLayout);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        viewPager = findViewById(R.id.viewpager);
        rootView = findViewById(R.id.ll_rootview);
        // Keeps two pages on each side alive, so all three fallback pages stay created while the
        // middle one is shown.
        viewPager.setOffscreenPageLimit(2);
        setNeedStatistical(false);
        StatusBarHelper.getInstance().fitTitleBar(getActivity(), rootView);
    }


    @Override
    public BasePresenter2 getPresenter() {
        if (null == presenter) {
            // onFirstLoad reads this field directly, so getPresenter must have run before it.
            presenter = new YuanFenPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFirstLoad() {
        className = "YuanFenTabFragment";
        presenter.loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The adapter stays null until tabs are built, so visibility changes before then reach no
        // child.
        if (null == pagerAdapter) {
            return;
        }
        for (Fragment fragment : pagerAdapter.getFragments()) {
            if (fragment instanceof BaseFragment) {
                // Only children already added get the event; pages the pager has not attached yet
                // are skipped.
                if (fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
        }
    }

    /**
     * Makes a null result build the default tabs only once; later null results are ignored.
     */
    public boolean hasRetried = false;

    /**
     * Set in onDestroy so the delayed retry loop in initTabs stops instead of rescheduling
     * forever.
     */
    private boolean destroyed = false;

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onUserListLoaded(UserListP p) {
        if (p == null) {
            // A first null result falls back to the default three pages, and initTabs returns once
            // the adapter exists, so a later non-null result will not rebuild them.
            if (!hasRetried) {
                initTabs(null);
                hasRetried = true;
            }
            return;
        }
        // The whole result is kept in the app host under the "yuanfen" key before the tabs are
        // built.
        BridgeFactory.createAppHost().putValue("yuanfen", p);
        initTabs(p.getTabs());
    }

    @Override
    public int getCurrentFragmentIndex() {
        if (tabLayout != null) {
            // Falls back to index 0 before the tab layout exists.
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    @Override
    public void reInitFragments(List<TabMenu> tabMenus) {
        // A null or empty list, or no adapter yet, leaves the current pages untouched.
        if (tabMenus == null || pagerAdapter == null || tabMenus.size() == 0) {
            return;
        }
        menus = tabMenus;
        for (TabMenu menu : menus) {
            if ("recommend".equals(menu.getStyle())) {
                // Reuses the page the adapter already holds for this menu, or makes one bound to
                // the menu with this fragment as callback. Menus of other styles get no fragment
                // here.
                Fragment fragment = pagerAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = new CMMRecommendFragmentAuth(menu, this);
                }
                menu.setFragment(fragment);
            } else if ("near".equals(menu.getStyle())) {
                Fragment fragment = pagerAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = new CMMNearbyFragmentAuth(menu, this);
                }
                menu.setFragment(fragment);
            } else if ("newset".equals(menu.getStyle())) {
                Fragment fragment = pagerAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = new CMMNewsetFragmentAuth(menu, this);
                }
                menu.setFragment(fragment);
            }
        }
        // Hands the full list, including menus of other styles, to the adapter.
        pagerAdapter.setTabMenus(menus);
    }

    public synchronized void initTabs(List<TabMenu> tabMenus) {
        // Not attached yet: retry shortly (on the main thread: the pager is built here)
        if (!isAdded()) {
            if (destroyed) {
                return;
            }
            // Retries every 100 ms until attached or destroyed. For example, if attachment happens
            // at 250 ms, the runs at 100 ms and 200 ms reschedule, and the one at 300 ms builds
            // the pager.
            AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(tabMenus);
                }
            }, 100L);
            return;
        }
        // Stops a second build, for example when both a pending retry and a later load reach this
        // point.
        if (pagerAdapter != null) {
            return;
        }
        pagerAdapter = new TabMenuPagerAdapter(getChildFragmentManager());
        pagerAdapter.bindViewPager(viewPager, tabLayout);
        if (tabMenus == null || tabMenus.size() <= 0) {
            pagerAdapter.addTab(new CMMNearbyFragmentAuth(), getString(R.string.nearby_person));
            pagerAdapter.addTab(new CMMRecommendFragmentAuth(), "推荐");
            pagerAdapter.addTab(new CMMNewsetFragmentAuth(), "最新");
            pagerAdapter.notifyDataChanged();
            // Opens on index 1, the recommend page, in the fallback order nearby, recommend,
            // newest.
            viewPager.setCurrentItem(1);
        } else {
            reInitFragments(tabMenus);
        }
    }
}
