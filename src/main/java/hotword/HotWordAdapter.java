package hotword;

import android.view.View;

import com.app.model.protocol.bean.FastWord;
import com.module.lantaren.R;

import app.lantaren.FamilyLantaRenPresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

/**
 * 语音房热词：横向一排，点一下发出去
 */
public class HotWordAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public FamilyLantaRenPresenter presenter;
    public ItemClickListener itemListener;

    public HotWordAdapter(FamilyLantaRenPresenter presenter) {
        this.presenter = presenter;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_voice_room_hot_word;
    }

    @Override
    public int getItemCount() {
        return presenter.getFastWords() == null ? 0 : presenter.getFastWords().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        final FastWord word = presenter.getFastWord(position);
        if (word == null) {
            return;
        }
        holder.setText(R.id.tv_content, word.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(word);
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(FastWord word);
    }
}
