/*
 * Shows a list of Gift items, each with its price and image, and passes a tap on an item to an
 * optional listener. setGifts swaps in a new list and redraws everything. Binding reads that list
 * by position, so later changes to it only appear after another setGifts call.
 */
package app.kiwi.adapter;

import android.view.View;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import com.app.model.protocol.bean.Gift;
import com.bravatro.kiwi.R;

import java.util.List;

public class MedalDetailAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public List<Gift> gifts;

    public OnGiftClickListener listener;

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_medal_detail;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindItem never reads the list before setGifts
        // supplies one.
        return gifts == null ? 0 : gifts.size();
    }

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        Gift gift = gifts.get(position);
        if (gift != null) {
            holder.setText(R.id.tv_diamonds, String.valueOf(gift.getPrice()));
            holder.loadImage(R.id.iv_medal, gift.getImage_url());
            holder.itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onNormalClick(View view) {
                    // The listener is read at click time, so one set or cleared after binding
                    // still takes effect.
                    if (listener != null) {
                        listener.onGiftClick(gift);
                    }
                }
            });
        }
    }

    public interface OnGiftClickListener {
        void onGiftClick(Gift gift);
    }
}
