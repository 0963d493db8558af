/*
 * Lists EmoticonImage results in a RecyclerView and loads each image's file URL into its cell. A
 * tap stamps the current keyword onto that image object and passes it to the
 * OnEmoticonSelectListener. The keyword is read when the tap happens, not at bind time, so a
 * setKeyword call after binding still applies.
 */
package app.chat.emoticon;

import android.view.View;

import com.braletia.chatinput.R;
import com.app.model.protocol.bean.EmoticonImage;

import java.util.ArrayList;
import java.util.List;

import listener.ClickListener;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

public class EmoticonAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Starts empty so that getItemCount works before setImages is called.
     */
    public List<EmoticonImage> images=new ArrayList<>();

    public OnEmoticonSelectListener listener;
    public String expressionKeyword;

    @Override
    public int getLayoutId() {
        return R.layout.item_expression_image;
    }

    public void setListener(OnEmoticonSelectListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String expressionKeyword){
        this.expressionKeyword=expressionKeyword;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void setImages(List<EmoticonImage> images) {
        // A null list is ignored and the previous list stays. Otherwise the list is kept by
        // reference and every row is refreshed.
        if (images == null) return;
        this.images=images;
        notifyDataSetChanged();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        EmoticonImage image = images.get(position);
        holder.loadImage(R.id.iv_image, image.getFile_url());
        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (listener==null) return;
                // Changes the shared EmoticonImage itself, so the object kept in the list also
                // carries the latest keyword.
                image.setEmoticon_keyword(expressionKeyword);
                listener.onSelect(image);
            }
        });
    }

    public interface OnEmoticonSelectListener{
        void onSelect(EmoticonImage image);
    }
}
