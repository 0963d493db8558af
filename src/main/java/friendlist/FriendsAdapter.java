package friendlist;

import android.view.View;

import app.ui.adapter.BaseViewHolder;

import c.m.m.module.R;

import com.app.model.protocol.bean.User;

import fanslist.VoiceUserAdapter;

/**
 * 好友列表适配器：点语音播放，点行看资料
 */
public class FriendsAdapter extends VoiceUserAdapter {
    public FriendsPresenter presenter;

    public FriendsAdapter(FriendsPresenter presenter) {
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
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = presenter.getUser(holder.getAdapterPosition());
                if (user != null) {
                    presenter.getRouter().openUserDetail(user.getId());
                }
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
