package dearfriendlist;

import android.view.View;

import app.ui.adapter.BaseViewHolder;

import c.m.m.module.R;

import fanslist.VoiceUserAdapter;

/**
 * 密友列表适配器：点行进私聊，点头像看资料，长按移出密友
 */
public class DearFriendAdapter extends VoiceUserAdapter<DearFriendPresenter> {

    public DearFriendAdapter(DearFriendPresenter presenter) {
        super(presenter);
        showFollow = false;
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.setClickListener(R.id.iv_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DearFriendAdapter.super.onItemClick(holder.getAdapterPosition());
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
    public void onItemClick(int position) {
        presenter.openChat(position);
    }
}
