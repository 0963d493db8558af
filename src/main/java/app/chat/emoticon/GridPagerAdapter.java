/*
 * Backs a ViewPager with a fixed array of prebuilt GridViews, one per page. instantiateItem adds a
 * page's grid to the container and returns that grid as the page key, which isViewFromObject
 * matches by identity; destroyItem removes it. notifyPagesChanged refreshes the grids' adapters so
 * content updates without rebuilding pages.
 */
package app.chat.emoticon;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.viewpager.widget.ViewPager;

import pager.BasePagerAdapter;

public class GridPagerAdapter extends BasePagerAdapter{

    /**
     * The page count equals the array length and never changes.
     */
    public final GridView[] pages;

    public GridPagerAdapter(GridView[] pages) {
        this.pages = pages;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    public void notifyPagesChanged() {
        // A null or empty array means there is nothing to refresh.
        if (pages == null || pages.length <= 0) {
            return;
        }
        for (int i = 0; i < pages.length; i++) {
            ListAdapter adapter = pages[i].getAdapter();
            // Only adapters that are BaseAdapter instances are refreshed; any others are skipped.
            if (adapter != null && adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    public GridView getPage(int position) {
        return pages[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }

    /**
     * Casts the container to ViewPager, so the caller must pass one.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages[position]);
    }

}
