/*
 * Offers a choice of diamond packages with at most one selected. Each card shows the amount, the
 * price, an optional bonus line and an optional tag, and its selected state comes from the
 * product's own flag. A tap selects that card, and `getSelectedProduct` reads the choice back from
 * the flags.
 */
package app.kiwi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Product;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import java.util.List;

public class ProductAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<Product> products;

    public ProductAdapter(Context context, List<Product> products) {
        this.products = products;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_product;
    }

    public void setTagText(String text) {
    }

    /**
     * Returns early if the item is already selected, which skips a full rebind. Otherwise it sets
     * the flag on `pos` and clears it on every other item, so exactly one is selected afterwards.
     * An out-of-range `pos` throws from `get`.
     */
    public final void selectPosition(int pos) {
        if (products.get(pos).isIs_selected()) {
            return;
        }
        for (int i = 0; i < products.size(); i++) {
            if (i == pos) {
                products.get(i).setIs_selected(true);
            } else {
                products.get(i).setIs_selected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Returns the first product whose flag is set, or null if none is.
     */
    public Product getSelectedProduct() {
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).isIs_selected()) {
                return products.get(i);
            }
        }
        return null;
    }


    @Override
    public void onBindItem(BaseViewHolder holder, final int position) {
        Product product = products.get(position);
        LinearLayout llContent = (LinearLayout) holder.findView(R.id.ll_content);
        ViewGroup.LayoutParams layoutParams = llContent.getLayoutParams();
        // Cards narrow when more than two products are shown. For example, 3 products give 80dp
        // each, while 2 give 105dp each.
        layoutParams.width = DisplayHelper.dp2px(products.size() > 2 ? 80 : 105);
        llContent.setLayoutParams(layoutParams);

        holder.setText(R.id.tv_diamonds, product.getAmount() + "钻石");
        holder.setText(R.id.tv_money, "¥" + product.getPrice());
        // The bonus line appears only for a positive bonus amount; `INVISIBLE` keeps its space so
        // cards stay the same height.
        if (product.getGive_diamond_amount() > 0) {
            holder.setViewVisibility(R.id.tv_give, View.VISIBLE);
            holder.setText(R.id.tv_give, "限时多送" + product.getGive_diamond_amount());
        } else {
            holder.setViewVisibility(R.id.tv_give, View.INVISIBLE);
        }
        if (TextUtils.isEmpty(product.getTag_text())) {
            holder.setViewVisibility(R.id.tv_give_phone_bill, View.INVISIBLE);
        } else {
            holder.setViewVisibility(R.id.tv_give_phone_bill, View.VISIBLE);
            holder.setText(R.id.tv_give_phone_bill, product.getTag_text());
        }

        holder.setSelected(R.id.root_item, product.isIs_selected());
        // All rows share `itemClickListener`, which reads the row position back from the view's
        // tag keyed by its id.
        holder.setItemClickListener(itemClickListener, position);
    }


    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag(v.getId());
            selectPosition(pos);
        }
    };
}
