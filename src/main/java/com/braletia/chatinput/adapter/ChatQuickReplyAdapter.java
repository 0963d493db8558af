package com.braletia.chatinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.QuickReply;
import com.braletia.chatinput.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入栏上方的快捷语音条：每条显示备注与时长，末尾“更多”
 */
public class ChatQuickReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REPLY = 0;
    private static final int TYPE_MORE = 1;
    public final Context context;
    public final List<QuickReply> replies = new ArrayList<>();
    public QuickReplyListener listener;

    /** 快捷语音条的点击 */
    public interface QuickReplyListener {
        void onItemClick(View view);

        void onReplySelected(QuickReply reply);

        void onMoreClick();
    }

    public ChatQuickReplyAdapter(Context context) {
        this.context = context;
    }

    public void setListener(QuickReplyListener listener) {
        this.listener = listener;
    }

    public void setData(List<QuickReply> list) {
        replies.clear();
        if (list != null) {
            replies.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < replies.size() ? TYPE_REPLY : TYPE_MORE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_quick_reply, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView content = holder.itemView.findViewById(R.id.tv_content);
        if (getItemViewType(position) == TYPE_MORE) {
            content.setText("更多");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }
            });
            return;
        }
        final QuickReply reply = replies.get(position);
        content.setText(reply.getRemark() + " " + reply.getDuration() + "\"");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v);
                    listener.onReplySelected(reply);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return replies.isEmpty() ? 0 : replies.size() + 1;
    }
}
