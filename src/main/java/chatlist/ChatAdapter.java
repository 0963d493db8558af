package chatlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.dao.bean.ChatListDM;
import com.bravatro.kiwi.R;
import com.fenmevio.msblkn.ChatListPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.chat.widget.TimeFormatUtils;
import app.image.ImageLoader;

/**
 * 消息页的会话列表：头像、名字、最后一条（有草稿显示草稿）、时间、未读数、置顶
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {
    public final Context context;
    public final ChatListPresenter presenter;
    public final ImageLoader imageLoader = new ImageLoader(-1);
    /** 弹窗里的列表：只看非家族的未读 */
    public boolean familyMode;

    public ChatAdapter(Context context, ChatListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setFamilyMode(boolean familyMode) {
        this.familyMode = familyMode;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_chat_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ChatListDM dm = presenter.getChatAt(position);
        if (dm == null) {
            return;
        }
        bindRow(holder, dm, presenter.getLastContent(dm.getUserId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.view.onChatClick(dm);
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dm.isFamily() || dm.isFamilyTourist() || dm.getUserId() <= 5) {
                    presenter.view.onChatClick(dm);
                } else {
                    presenter.view.onAvatarClick(dm);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter.view.onChatLongClick(dm);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getChatCount();
    }

    /** 一行会话的内容（两个列表共用） */
    public static void bindRow(Holder holder, ChatListDM dm, String draft) {
        holder.name.setText(dm.getShowName());
        if (!TextUtils.isEmpty(draft)) {
            holder.content.setText("[草稿] " + draft);
        } else if (dm.getExtInfo().getAtCount() > 0) {
            holder.content.setText("[有人@我] " + nonNull(dm.getLastContent()));
        } else {
            holder.content.setText(nonNull(dm.getLastContent()));
        }
        holder.time.setText(formatTime(dm.getLastMsgTime()));
        int unread = dm.getUnReadCount();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.itemView.setSelected(dm.getStatus() == 1);
        holder.top.setVisibility(dm.getStatus() == 1 ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(dm.getAvatar_url())) {
            holder.avatar.setImageResource(R.mipmap.icon_default_avatar);
        } else {
            new ImageLoader(-1).displayImage(dm.getAvatar_url(), holder.avatar);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** 今天显示时分，否则月日 */
    public static String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        if (TimeFormatUtils.isSameDay(time, System.currentTimeMillis())) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** 会话行 */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final TextView content;
        public final TextView time;
        public final TextView unread;
        public final View top;

        public Holder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_nickname);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
            unread = itemView.findViewById(R.id.tv_unread_count);
            top = itemView.findViewById(R.id.iv_top);
        }
    }
}
