package c.m.dynamiclist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.m.au.dynamiclist.CMMDynamicFragmentAuth;

import com.app.activity.BaseFragment;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;
import app.facade.BaseRouterActivity;
import app.ui.adapter.TabMenuPagerAdapter;
import listener.ClickListener;

/**
 * 动态标签页（两套皮肤）：列表页外面的下拉刷新（交给当前列表），服务器给了标签就每个标签一页，否则一页 /api/feeds；
 * 入口：发动态、我的动态、动态消息（未读数：临时存储 show_dynamic_notice_count，EventBus 16）。
 * 列表发来 23/24 礼物面板开/关、31/32 停止/滑动：面板开着或滑动时收起发动态按钮
 */
public class CMMDynamicTabFragment extends BaseFragment {
    public BaseRouterActivity router = ApiLocator.getLocator();
    public boolean auth = router.isAuMode();
    public ViewPager viewPager;
    public TabMenuPagerAdapter pagerAdapter;
    public TextView noticeCount;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.cmm_fragment_dynamic_tab);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        viewPager = findViewById(R.id.viewpager);
        noticeCount = findViewById(R.id.tv_notice_count);
        pagerAdapter = new TabMenuPagerAdapter(getChildFragmentManager());
        pagerAdapter.bindViewPager(viewPager, (SlidingTabLayout) findViewById(R.id.slidingTabLayout));
        EventBus.getDefault().register(this);
    }

    @Override
    public void addViewAction() {
        smartRefreshLayout.setOnRefreshListener(this);
        setViewClickListener(R.id.tv_create_dynamic, clickListener);
        setViewClickListener(R.id.tv_mine_dynamic, clickListener);
        setViewClickListener(R.id.tv_dynamic_notify, clickListener);
        showNoticeCount();
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_create_dynamic) {
                router.openCreateDynamic();
            } else if (v.getId() == R.id.tv_mine_dynamic) {
                router.resetScroll();
            } else {
                BridgeFactory.createAppHost().readStoredValue("show_dynamic_notice_count", true);
                showNoticeCount();
                router.joinLantaRen();
            }
        }
    };

    @Override
    public void onFirstLoad() {
        ApiLocator.getAppConfigApi().requestDynamics(new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP p) {
                boolean hasTabs = p != null && p.getTabs() != null && !p.getTabs().isEmpty();
                setVisibility(R.id.slidingTabLayout, hasTabs);
                if (!hasTabs) {
                    pagerAdapter.addTab(auth ? CMMDynamicFragmentAuth.newInstance("/api/feeds")
                            : CMMDynamicFragment.newInstance("/api/feeds"), "");
                    pagerAdapter.notifyDataChanged();
                    return;
                }
                BridgeFactory.createAppHost().putValue("dynamictab", p);
                for (TabMenu tab : p.getTabs()) {
                    tab.setFragment(auth ? new CMMDynamicFragmentAuth(tab, CMMDynamicTabFragment.this, tab.getUrl())
                            : new CMMDynamicFragment(tab, CMMDynamicTabFragment.this, tab.getUrl()));
                }
                pagerAdapter.setTabMenus(p.getTabs());
            }
        });
    }

    public Fragment currentPage() {
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Fragment page = currentPage();
        if (page instanceof CMMDynamicFragment) {
            ((CMMDynamicFragment) page).loadTabData();
        } else if (page instanceof CMMDynamicFragmentAuth) {
            ((CMMDynamicFragmentAuth) page).loadDynamics();
        } else {
            onFinishRefresh();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        Fragment page = currentPage();
        if (page instanceof BaseFragment && page.isAdded()) {
            ((BaseFragment) page).onFragmentVisibleChange(isVisible);
        }
    }

    @Override
    public void customBus(Object object) {
        int what = ((CustomBus) object).getWhat();
        setVisibility(R.id.tv_create_dynamic, what == 24 || what == 31);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer flag) {
        if (flag == 16) {
            showNoticeCount();
        }
    }

    public void showNoticeCount() {
        Integer count = BridgeFactory.createAppHost().readStoredValue("show_dynamic_notice_count", false);
        setText(noticeCount, String.valueOf(count));
        setVisibility(noticeCount, count != null && count > 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
