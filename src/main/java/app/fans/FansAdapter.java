/*
 * Binds the presenter's user list into recycler rows, each showing an avatar with frame, nickname,
 * age, friend badge, voice-intro length and intimacy info. The adapter keeps no list of its own:
 * the item count and every row are read from the presenter at bind time, so changes the presenter
 * makes to its list appear once the adapter is refreshed. Tapping a row hands its position back to
 * the presenter to remove that user.
 */
package app.fans;

import app.image.ImageLoader;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import android.view.View;

import c.m.m.module.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.User;
import com.app.views.FrameAvatarView;

import listener.ClickListener;

public class FansAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public FansPresenter presenter;

    public FansAdapter(FansPresenter presenter) {
        new ImageLoader(R.mipmap.icon_default_avatar);
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fans_cmm;
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's own list, which the presenter clears and refills in place rather
        // than replacing.
        return presenter.getUsers().size();
    }


    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        // getUser returns null for an out-of-range position, and the row then keeps whatever it
        // showed when it was last bound.
        if (user == null) {
            return;
        }
        holder.itemView.setTag(R.id.iv_avatar, position);
        FrameAvatarView imageView = holder.findView(R.id.iv_avatar);
        imageView.showFrameDefault(user.getAvatar_url(),
                user.getAvatar_frame_url());
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        AnsenTextView tvAge = holder.findView(R.id.tv_age);
        tvAge.setSelectedState(user.isMan(), true);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        AnsenTextView tvfollow = holder.findView(R.id.tv_follow);
        tvfollow.setSelectedState(!user.isFollowing(), true);
        holder.setViewVisibility(R.id.tv_follow, View.GONE);
        holder.setSelected(R.id.tv_friend, user.isFriends());
        holder.setViewVisibleOrInvisible(R.id.tv_friend, user.isFriends());
        // A duration of zero or less hides the audio block; otherwise the number is shown as plain
        // text, so 15 becomes "15".
        if (user.getAudio_duration() > 0) {
            holder.setViewVisibility(R.id.ll_audio, View.VISIBLE);
            holder.setText(R.id.tv_audio_time, user.getAudio_duration() + "");
        } else {
            holder.setViewVisibility(R.id.ll_audio, View.GONE);
        }
        IntimacyInfo intimacyInfo = user.getIntimacy_info();
        holder.setViewVisibleOrInvisible(R.id.iv_intimacy, intimacyInfo.isShow_intimacy_icon());
        holder.setTextOrHide(R.id.tv_intimacy, intimacyInfo.getIntimacy_text());
        holder.setItemClickListener(itemClickListener, position);
    }

    public ClickListener itemClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The position is read from the tag stored under the clicked view's own id; onBindItem
            // stores it on the item view under R.id.iv_avatar.
            int position = (int) view.getTag(view.getId());
            presenter.removeUser(position);
        }
    };
}
