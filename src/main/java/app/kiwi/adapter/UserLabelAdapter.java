/*
 * Binds a list of TagInfo entries to label cards: each card shows a description, a background
 * image and a tag image, and a tap opens the entry's click URL through ApiLocator. The tags field
 * holds the list by reference, so the item count and binding read whatever list it currently
 * points to.
 */
package app.kiwi.adapter;

import android.text.TextUtils;
import android.view.View;

import app.bridge.ApiLocator;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.bravatro.kiwi.R;

import java.util.List;

public class UserLabelAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<TagInfo> tags;

    public UserLabelAdapter(List<TagInfo> tags, UserLabelCallback callback) {
        this.tags = tags;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_label_cards_infos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no items are bound.
        return null == tags ? 0 : tags.size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        final TagInfo tagInfo = tags.get(position);
        // A null entry is skipped, and the recycled card keeps its previous content and listener.
        if (tagInfo == null) {
            return;
        }

        holder.setText(R.id.tv_desc, tagInfo.getDescription());

        holder.setImageUrl(R.id.iv_bg, tagInfo.getBg_url());

        AutoSvgaImageView svgaImageView = (AutoSvgaImageView) holder.findView(R.id.iv_tags);

        // A URL containing ".svga", such as one ending in badge.svga, plays as an SVGA animation;
        // any other URL goes through the holder's static image loader.
        if (tagInfo.getImage_url().contains(".svga")) {
            svgaImageView.loadUrl(tagInfo.getImage_url());
        } else {
            holder.setImageUrl(R.id.iv_tags, tagInfo.getImage_url());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry with a null or empty click URL makes the tap do nothing.
                if (TextUtils.isEmpty(tagInfo.getClick_url())) {
                    return;
                }
                ApiLocator.getLocator().openUrl(tagInfo.getClick_url());
            }
        });
    }

    public interface UserLabelCallback {
    }
}
