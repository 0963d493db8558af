package transition;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.transition.DialogUserPresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import app.video.KLocalVideoEngine;
import listener.ClickListener;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.player.TikTokView;
import com.app.util.BaseUtil;
import com.module.usertransition.R;

/**
 * 上下翻看用户视频封面：一页一个用户，无限循环；页上有视频通话、私信、关注、头像、返回
 */
public class UserTransitionListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public DialogUserPresenter presenter;
    public Context context;

    public UserTransitionListAdapter(DialogUserPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_transition_cmm;
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ClickListener listener = new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                int position = holder.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.iv_title_back) {
                    presenter.closeView();
                } else if (id == R.id.iv_video_call) {
                    presenter.onCallClicked(position);
                } else if (id == R.id.iv_private_message) {
                    presenter.onPrivateMessage(position);
                } else if (id == R.id.iv_follow) {
                    presenter.sendFollow(position);
                } else if (id == R.id.iv_avatar) {
                    presenter.openProfile(position);
                }
            }
        };
        holder.setClickListener(R.id.iv_title_back, listener);
        holder.setClickListener(R.id.iv_video_call, listener);
        holder.setClickListener(R.id.iv_private_message, listener);
        holder.setClickListener(R.id.iv_follow, listener);
        holder.setClickListener(R.id.iv_avatar, listener);
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        // 翻页时按 tag 找回 holder
        holder.itemView.setTag(holder);
        User user = presenter.getUserAt(position);
        TikTokView tikTokView = holder.findView(R.id.tiktok_view);
        String thumb = user.isVideoCover() ? user.getCover_preview_url() : user.getCover_url();
        if (TextUtils.isEmpty(thumb)) {
            thumb = user.getAvatar_url();
        }
        holder.loadImage(tikTokView.getThumbView(), thumb, R.mipmap.icon_home_default);
        if (user.isVideoCover()) {
            KLocalVideoEngine.getInstance(context).preload(user.getCover_url(), position);
        }
        holder.setViewVisibility(R.id.iv_play, View.GONE);
        holder.loadCircleImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        AnsenTextView ageView = holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, user.getAge());
        if (ageView != null) {
            ageView.setSelectedState(user.isMan(), true);
        }
        holder.setTextOrHide(R.id.tv_monologue, user.getMonologue());
        holder.setViewVisibility(R.id.iv_follow, user.isFollowing() || presenter.isCurrentUser(user.getId()) ? View.GONE : View.VISIBLE);
        holder.setViewVisibility(R.id.svga_guide, View.GONE);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getAdapterPosition();
        if (position >= 0 && !presenter.getUsers().isEmpty()) {
            KLocalVideoEngine.getInstance(holder.itemView.getContext()).release(presenter.getUserAt(position).getCover_url());
        }
    }
}
