/*
 * Paging adapter over fragments added in order with titles, held in two parallel lists that
 * addFragment keeps in step. Each time a page is instantiated, the adapter records a tag built
 * from the container id and item id under the fragment's simple class name. Callers can then look
 * up that tag through getFragmentTag.
 */
package app.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注意fragment标签生成
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    /**
     * fragment 类名到fragment标签的记录
     */
    public Map<String, String> fragmentTags = new HashMap<String, String>();

    public SimpleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * For example, viewId 100 and id 2 give "android:switcher:100:2".
     */
    public static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public String getFragmentTag(String key) {
        return fragmentTags.get(key);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list yields null instead of an index error.
        if (fragments == null || fragments.size() == 0) {
            return null;
        }
        return fragments.get(position);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Two fragments of the same class share one key, so the last one instantiated overwrites
        // the other's entry.
        String tag = fragment.getClass().getSimpleName();
        long itemId = getItemId(position);
        String fragmentTag = makeFragmentTag(container.getId(), itemId);
        fragmentTags.put(tag, fragmentTag);
        return fragment;
    }

    //始终返回POSITION_NONE，数据变化时重建页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
