package barrage;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕的数据与视图：BarrageView 用它取每条弹幕的视图
 */
public abstract class BarrageAdapter<T> {
    public final List<T> items = new ArrayList<>();

    public void add(T item) {
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
