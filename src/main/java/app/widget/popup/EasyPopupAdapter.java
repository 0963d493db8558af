/*
 * Binds popup option rows, one per PopupItem, showing each item's text and a divider flag, and
 * reports clicks back through ItemClickCallback with the row position.
 */
package app.widget.popup;

import android.view.View;

import com.app.base.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

public class EasyPopupAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<PopupItem> items;
    public int itemLayoutRes;
    public ItemClickCallback callback;

    public EasyPopupAdapter(List<PopupItem> items, ItemClickCallback callback) {
        this.items = new ArrayList<PopupItem>();
        this.itemLayoutRes = R.layout.item_easy_popu;
        // The caller's list is kept as is, not copied, so later changes to it show after a
        // refresh.
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return getItemLayoutRes();
    }

    public void setItemLayoutRes(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The position is read back from the view tag keyed by the view's own id.
            callback.onItemClick(v, (int) v.getTag(v.getId()));
        }
    };

    public int getItemLayoutRes() {
        return itemLayoutRes;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {

        PopupItem item;
        try {
            item = items.get(position);
        } catch (Exception e) {
            return;
        }

        // 控制下划线的显示隐藏
        boolean hide = !isLastItem(position);
        holder.setViewVisibleOrInvisible(R.id.v_line, hide);

        holder.setText(R.id.tv_text, item.getText());

        holder.setItemClickListener(itemClickListener, position);
    }

    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }
}
