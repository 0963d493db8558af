/*
 * Shows the entries of a popup menu as text rows with a divider between rows. Only the first row's
 * top corners and the last row's bottom corners are rounded, so the list reads as one rounded
 * card. A tap is forwarded to an `AdapterView.OnItemClickListener` with the row position.
 */
package app.kiwi.adapter;

import android.view.View;
import android.widget.AdapterView;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.braletia.shape.AnsenLinearLayout;
import com.app.model.protocol.bean.PopupList;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import java.util.List;

public class PopupListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<PopupList> popupItems;
    public AdapterView.OnItemClickListener itemListener;
    /**
     * Corner radius in pixels, converted once from 3dp.
     */
    public int cornerRadius;

    public PopupListAdapter(List<PopupList> popupItems, AdapterView.OnItemClickListener itemListener) {
        this.popupItems = popupItems;
        this.itemListener = itemListener;
        this.cornerRadius = DisplayHelper.dp2px(3);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_popup_list;
    }

    @Override
    public int getItemCount() {
        return popupItems.size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, final int position) {
        PopupList popupList = popupItems.get(position);

        holder.setText(R.id.tv_text, popupList.getText());

        AnsenLinearLayout shape = (AnsenLinearLayout) holder.findView(R.id.ll_item);
        // With a single entry, position 0 takes the first branch only, so just the top corners are
        // set and the divider is left as inflated.
        if (position == 0) {
            shape.setTopLeftRadius(cornerRadius);
            shape.setTopRightRadius(cornerRadius);
        } else if (position == popupItems.size() - 1) {
            holder.setViewVisibility(R.id.view_line, View.GONE);
            shape.setBottomLeftRadius(cornerRadius);
            shape.setBottomRightRadius(cornerRadius);
        } else {
            holder.setViewVisibility(R.id.view_line, View.VISIBLE);
        }
        // The radius setters only record values; this call rebuilds the drawable so they take
        // effect.
        shape.resetBackground();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no `AdapterView` here, so the parent is passed as null, and the
                // position doubles as the row id.
                itemListener.onItemClick(null, v, position, position);
            }
        });
    }
}
