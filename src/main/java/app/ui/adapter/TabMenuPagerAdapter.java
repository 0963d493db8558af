/*
 * Keeps an ordered list of TabMenu entries, each carrying its own fragment, and serves them as
 * pages to a ViewPager bound together with a SlidingTabLayout. Tabs enter through setTabMenus,
 * addTab or addTabMenu, which stamp each entry with its position and record a selected entry in
 * currentIndex. notifyDataChanged then reattaches the adapter and tab strip and jumps to that
 * page. Page ids come from fragment identity and every page reports POSITION_NONE, so a replaced
 * list rebuilds its pages instead of reusing old fragments by position.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以TabMenu列表管理fragment的ViewPager适配器
 */
public class TabMenuPagerAdapter extends FragmentPagerAdapter {
    public List<TabMenu> tabMenus;
    /**
     * Page shown after a refresh: the index of the last added entry flagged selected, reset to 0
     * by setTabMenus.
     */
    public int currentIndex;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    /**
     * fragment 类名到fragment标签的记录
     */
    public Map<String, String> fragmentTags = new HashMap<>();

    public TabMenuPagerAdapter(FragmentManager fm) {
        super(fm);
        tabMenus = new ArrayList<TabMenu>();
        currentIndex = 0;
    }

    /**
     * Matches on style and title only, ignoring the selected flag, and returns the first match; a
     * null menu or an empty list yields null.
     */
    public Fragment findFragment(TabMenu tabMenu) {
        if (tabMenu == null || tabMenus.size() == 0) {
            return null;
        }
        for (TabMenu item : tabMenus) {
            if (TextUtils.equals(tabMenu.getStyle(), item.getStyle()) &&
                    TextUtils.equals(tabMenu.getTitle(), item.getTitle())) {
                return item.getFragment();
            }
        }
        return null;
    }

    /**
     * Same tag format FragmentPagerAdapter uses when adding its fragments, e.g. container id 5 and
     * item id 42 give "android:switcher:5:42".
     */
    public static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Until both are set, notifyDataChanged and addTabMenu with bUpdate return without touching
     * the UI.
     */
    public void bindViewPager(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    /**
     * Title, style and selected flag must all match, so moving only the selection still counts as
     * a change in setTabMenus.
     */
    public final boolean isSameTab(TabMenu tabMenu1, TabMenu tabMenu2) {
        if (tabMenu1 == null || tabMenu2 == null) {
            return false;
        }

        if (!TextUtils.equals(tabMenu1.getTitle(), tabMenu2.getTitle())) {
            return false;
        }

        if (!TextUtils.equals(tabMenu1.getStyle(), tabMenu2.getStyle())) {
            return false;
        }

        if (tabMenu1.isIs_select() != tabMenu2.isIs_select()) {
            return false;
        }
        return true;
    }

    @Override
    public int getCount() {
        return tabMenus != null ? tabMenus.size() : 0;
    }

    /**
     * Detaches each fragment from its entry before emptying the list; the pager is not notified.
     */
    public void clearTabs() {
        if (tabMenus == null) {
            return;
        }
        for (TabMenu item : tabMenus) {
            item.setFragment((Fragment) null);
        }
        tabMenus.clear();
    }

    public void setTabMenus(List<? extends TabMenu> tabMenus) {
        if (tabMenus == null) {
            return;
        }
        boolean isChange = false;
        // Rebuilds only when the length differs or some position fails isSameTab; lists [A,B] and
        // [A,B] with equal flags return early and keep the current fragments.
        if (tabMenus.size() != this.tabMenus.size()) {
            isChange = true;
        } else {
            for (int i = 0, size = Math.min(tabMenus.size(), this.tabMenus.size()); i < size; i++) {
                if (!isSameTab(tabMenus.get(i), this.tabMenus.get(i))) {
                    isChange = true;
                    break;
                }
            }
        }
        MLog.e("tabmenus", "isChanged " + isChange);
        if (!isChange) {
            return;
        }
        // The incoming objects themselves are stored and their indexes overwritten; entries
        // without a fragment are dropped by addTabMenu, so the count can shrink.
        this.tabMenus.clear();
        currentIndex = 0;
        for (TabMenu tabMenu : tabMenus) {
            addTabMenu(tabMenu, false);
        }
        // One refresh after all entries are added rather than one per tab.
        notifyDataChanged();
    }

    public List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();
        if (tabMenus != null && tabMenus.size() > 0) {
            for (TabMenu tabMenu : tabMenus) {
                list.add(tabMenu.getFragment());
            }
        }
        return list;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabMenus.get(position).getTitle();
    }

    /**
     * Creates a title-only entry with no style and no selection, appended without refreshing the
     * pager.
     */
    public void addTab(Fragment fragment, String title) {
        TabMenu item = new TabMenu();
        item.setTitle(title);
        item.setFragment(fragment);
        addTabMenu(item, false);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (tabMenus.size() > 0) {
            return tabMenus.get(position).getFragment();
        }
        return null;
    }

    //以页面的fragment作id，换了一组tab时不会按位置取回旧的fragment
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }

    //始终返回POSITION_NONE，数据变化时重建页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void notifyDataChanged() {
        if (viewPager == null || tabLayout == null) {
            return;
        }
        try {
            // Resetting the adapter makes the pager query its pages again, and setViewPager
            // rebuilds the tab strip from getPageTitle.
            viewPager.setAdapter(this);
            tabLayout.setViewPager(viewPager);
            MLog.e("tabmenu", "notifyData " + currentIndex);
            viewPager.setCurrentItem(currentIndex, true);
            tabLayout.onPageSelected(currentIndex);
        } catch (Exception e) {
        }
    }


    public void addTabMenu(TabMenu tabMenu, boolean bUpdate) {
        if (tabMenu == null || tabMenu.getFragment() == null) {
            return;
        }
        // Index is the position at append time, e.g. the third entry gets 2; if several entries
        // are selected, the last one wins.
        tabMenu.setIndex(tabMenus.size());
        if (tabMenu.isIs_select()) {
            currentIndex = tabMenu.getIndex();
        }
        tabMenus.add(tabMenu);
        if (!bUpdate) {
            return;
        }
        if (viewPager == null || tabLayout == null) {
            return;
        }
        // With bUpdate, the tab strip is refreshed and the pager moves to currentIndex.
        tabLayout.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex, true);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Keyed by the fragment's simple class name, so two tabs using the same fragment class
        // share one entry and the later instantiation overwrites it.
        String tag = fragment.getClass().getSimpleName();
        long itemId = getItemId(position);
        String fragmentTag = makeFragmentTag(container.getId(), itemId);
        fragmentTags.put(tag, fragmentTag);
        return fragment;
    }

}
