package com.bravatro.giftview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.User;
import com.y.c.m.giftview.R;

import java.util.List;

/**
 * 礼物面板里可选的收礼人（横向头像条），点一下选中或取消
 */
public class GiftUserAdapter extends RecyclerView.Adapter<GiftUserAdapter.UserHolder> {
    public Context context;
    public List<User> users;
    public ImageLoader imageLoader;
    public OnUserClickListener listener;

    public GiftUserAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
        imageLoader = new ImageLoader(-1);
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(context).inflate(R.layout.item_giftview_user, parent, false));
    }

    @Override
    public void onBindViewHolder(final UserHolder holder, int position) {
        final User user = users.get(position);
        imageLoader.displayImageWithPlaceholder(user.getAvatar_url(), holder.avatarView, R.mipmap.icon_default_avatar);
        holder.nameView.setText(user.getNickname());
        holder.avatarView.setSelected(user.isSelect());
        holder.selectView.setSelected(user.isSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index < 0 || index >= users.size()) {
                    return;
                }
                User clicked = users.get(index);
                clicked.setSelect(!clicked.isSelect());
                notifyItemChanged(index);
                if (listener != null) {
                    listener.onUserClick(index, clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public interface OnUserClickListener {
        void onUserClick(int position, User user);
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public ImageView selectView;
        public TextView nameView;

        public UserHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            selectView = (ImageView) view.findViewById(R.id.iv_select);
            nameView = (TextView) view.findViewById(R.id.tv_nickname);
        }
    }
}
