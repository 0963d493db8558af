package dearfriendlist;

import android.view.View;

import app.ui.adapter.BaseViewHolder;

import c.m.m.module.R;

import com.app.model.protocol.bean.User;

import fanslist.VoiceUserAdapter;

/**
 * 密友列表适配器：点行进私聊，长按移出密友
 */
public class DearFriendAdapter extends VoiceUserAdapter {
    public DearFriendPresenter presenter;

    public DearFriendAdapter(DearFriendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getFriends().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.setClickListener(R.id.ll_audio, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(presenter.getUser(holder.getAdapterPosition()), holder.findImageView(R.id.iv_audio));
            }
        });
        holder.setClickListener(R.id.iv_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = presenter.getUser(holder.getAdapterPosition());
                if (user != null) {
                    presenter.getRouter().openUserDetail(user.getId());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openChat(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter.view.showRemoveDialog(holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user != null) {
            bindUser(holder, user, false);
        }
    }
}
