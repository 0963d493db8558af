/*
 * Builds a two-page tabbed screen with a back button. onCreateContent inflates the layout, finds
 * the sliding tab strip and the view pager, creates a pager adapter on the hosting
 * FragmentActivity's support fragment manager, registers the two list fragments and binds the
 * pager to the tabs. onAfterCreate then puts both pager and tab strip on page 0. The presenter is
 * created lazily in getPresenter, and a click on the back icon finishes the widget.
 */
package c.m.m.watchertab;

import watcher.TabWidgetView;
import watcher.TabWidgetPresenter;

import listener.ClickListener;

import app.image.BasePresenter2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.SimpleFragmentPagerAdapter;

import c.m.m.seenwho.SeenWhoFragmentCMM;
import c.m.m.wholookme.R;
import c.m.m.wholookme.WhoLookMeFragmentCMM;

import com.app.activity.BaseWidget;
import com.flyco.tablayout.SlidingTabLayout;

public class WatcherTabWidgetCMM extends BaseWidget implements TabWidgetView {

    public TabWidgetPresenter presenter;
    public SimpleFragmentPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    public WatcherTabWidgetCMM(Context context) {
        super(context);
    }

    public WatcherTabWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatcherTabWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.iv_back,backClickListener);
    }

    // 点击事件
    public ClickListener backClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            finish();
        }
    };

    /**
     * Must run after pagerAdapter is created and before it is set on the pager; the call order
     * fixes the tab order, so index 0 is WhoLookMeFragmentCMM and index 1 is SeenWhoFragmentCMM.
     */
    public final void addFragments() {
        pagerAdapter.addFragment(new WhoLookMeFragmentCMM(),"谁看过我");
        pagerAdapter.addFragment(new SeenWhoFragmentCMM(),"我看过谁");
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created once on first request and reused on every later call.
        if (null == presenter) {
            presenter = new TabWidgetPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        viewPager.setCurrentItem(0, true);
        // Tells the tab strip directly that page 0 is selected, since moving the pager to the page
        // it is already on need not report a selection.
        tabLayout.onPageSelected(0);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_watcher_tab_cmm);
        tabLayout = findViewById(R.id.stl_main_top);
        viewPager = findViewById(R.id.vp_container_main);
        // The cast throws ClassCastException if mActivity is not a FragmentActivity.
        pagerAdapter = new SimpleFragmentPagerAdapter(((androidx.fragment.app.FragmentActivity) mActivity).getSupportFragmentManager());
        addFragments();
        // 为ViewPager设置pagerAdapter.
        viewPager.setAdapter(pagerAdapter);
        // The limit of 4 is above the two pages, so once both fragments are created neither is
        // torn down when the user swipes away.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
    }

}
