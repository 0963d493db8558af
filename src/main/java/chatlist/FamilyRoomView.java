package chatlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.dao.bean.ChatListDM;
import com.bravatro.kiwi.R;
import com.fenmevio.msblkn.ChatListPresenter;

/**
 * 审核版“信箱”的会话列表
 */
public class FamilyRoomView extends RecyclerView.Adapter<ChatAdapter.Holder> {
    public final Context context;
    public final ChatListPresenter presenter;

    public FamilyRoomView(Context context, ChatListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChatAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_chat_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ChatAdapter.Holder holder, final int position) {
        final ChatListDM dm = presenter.getChatAt(position);
        if (dm == null) {
            return;
        }
        ChatAdapter.bindRow(holder, dm, presenter.getLastContent(dm.getUserId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 列表外层包了头部（SwipeRecyclerView），holder 的位置含头部：用本行的位置
                presenter.view.onItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter.view.showChatOptions(dm);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getChatCount();
    }
}
