package lookme;

import android.view.View;

import app.ui.adapter.BaseViewHolder;

import c.m.m.module.R;

import com.app.model.protocol.bean.User;

import fanslist.VoiceUserAdapter;

/**
 * 谁看过我 列表适配器：点行/头像交给界面（能否查看由界面判断），点语音播放
 */
public class UserListAdapter extends VoiceUserAdapter {
    public WhoLookMePresenter presenter;

    public UserListAdapter(WhoLookMePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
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
                presenter.view.onItemTap(holder.getAdapterPosition());
            }
        });
        holder.setClickListener(R.id.tv_follow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleFollow(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.view.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user != null) {
            bindUser(holder, user, true);
        }
    }
}
