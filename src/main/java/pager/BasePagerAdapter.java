package pager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 视图分页适配器基类（子类用 instantiateItem(View, int) 的旧写法）
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
