package c.m.m.module.myfollow;

import android.view.View;

import app.ui.adapter.BaseViewHolder;

import c.m.m.module.R;

import com.app.model.protocol.bean.User;

import fanslist.VoiceUserAdapter;
import follow2.FollowPresenter;

/**
 * 我的关注列表适配器（普通皮肤）：点行看资料，点语音播放，点按钮取消关注/重新关注
 */
public class MyFollowAdapter extends VoiceUserAdapter {
    public FollowPresenter presenter;

    public MyFollowAdapter(FollowPresenter presenter) {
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
        holder.setClickListener(R.id.tv_follow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleFollow(holder.getAdapterPosition());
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
            bindUser(holder, user, true);
        }
    }
}
