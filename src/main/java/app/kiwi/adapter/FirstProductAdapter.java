/*
 * Lays out a small, fixed-width strip of guide products, splitting a 260dp total width evenly
 * across however many entries there are. Each cell shows an optional product image, an optional
 * tag image and a name. Replacing the list through `setGuideInfos` triggers a full rebind, and a
 * null list is treated as empty.
 */
package app.kiwi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Product;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import java.util.List;

public class FirstProductAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<Product.GuideInfo> guideInfos;

    public FirstProductAdapter(Context context, List<Product.GuideInfo> products) {
        this.guideInfos = products;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_first_product;
    }

    @Override
    public int getItemCount() {
        if (guideInfos == null) {
            return 0;
        }
        return guideInfos.size();
    }

    public void setGuideInfos(List<Product.GuideInfo> guideInfos) {
        this.guideInfos = guideInfos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        if (guideInfos == null) {
            return;
        }
        // The item size is recomputed on every bind because it depends on the current list length.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int width = DisplayHelper.dp2px(260);
        // Each item gets an equal share of 260dp minus 10dp, and the 5dp margins on each side add
        // that 10dp back. With 2 entries, the width is 130dp − 10dp = 120dp, plus margins, which
        // fills 130dp. The division is integer division on pixels, so remainders are dropped.
        params.width = width / guideInfos.size() - DisplayHelper.dp2px(10);
        params.setMargins(DisplayHelper.dp2px(5), 0, DisplayHelper.dp2px(5), 0);
        holder.itemView.setLayoutParams(params);

        Product.GuideInfo product = guideInfos.get(position);
        // Both images are hidden first so a reused view shows nothing stale when a URL is empty.
        holder.setViewVisibility(R.id.iv_tag, View.INVISIBLE);
        holder.setViewVisibility(R.id.iv_product, View.INVISIBLE);
        if (!TextUtils.isEmpty(product.getImage_url())) {
            holder.setImageUrl(R.id.iv_product, product.getImage_url());
            holder.setViewVisibility(R.id.iv_product, View.VISIBLE);
        }
        if (!TextUtils.isEmpty(product.getTag_url())) {
            holder.setImageUrl(R.id.iv_tag, product.getTag_url());
            holder.setViewVisibility(R.id.iv_tag, View.VISIBLE);
        }
        holder.setText(R.id.tv_title, product.getName());

    }

}
