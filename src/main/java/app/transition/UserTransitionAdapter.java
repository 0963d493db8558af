/*
 * Binds user cards in a list that reports no practical end. Each bound position asks the presenter
 * for its user, preloads that user's cover video in the local video engine, fills thumbnail,
 * avatar, nickname, age and monologue, and sends back, private-message and avatar taps to the
 * presenter. When a card detaches, the engine releases that user's cover URL.
 */
package app.transition;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.module.auth.usertransition.R;

import listener.ClickListener;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import app.video.KLocalVideoEngine;

public class UserTransitionAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    UserTransitionPresenter presenter;
    Context context;

    public UserTransitionAdapter(UserTransitionPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Reports Integer.MAX_VALUE items, so every position the list binds is passed to
        // presenter.getUserAt, which must return a non-null user for it.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_transition_cmm_auth;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        //提供管理
        holder.itemView.setTag(holder);
        User user = presenter.getUserAt(position);
        // Preloading is skipped when the cover URL is empty; the same URL is released again when
        // the card detaches.
        if (!TextUtils.isEmpty(user.getCover_url())) {
            KLocalVideoEngine.getInstance(context).preload(user.getCover_url(), position);
        }
        // Video covers show their preview image as the thumbnail; otherwise the cover URL is
        // loaded as the image itself.
        if (user.isVideoCover()) {
            holder.loadImage(R.id.iv_thumb, user.getCover_preview_url(), R.mipmap.icon_home_default);
        } else {
            holder.loadImage(R.id.iv_thumb, user.getCover_url(), R.mipmap.icon_home_default);
        }
        holder.loadCircleImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        ((AnsenTextView) holder.findView(R.id.tv_age)).setSelectedState(user.isMan(), true);
        holder.setText(R.id.tv_age, user.getAge());
        // INVISIBLE keeps the monologue's space in the layout, and the else branch must set
        // VISIBLE again because holders are reused.
        if (TextUtils.isEmpty(user.getMonologue())) {
            holder.setViewVisibility(R.id.tv_monologue, View.INVISIBLE);
        } else {
            holder.setText(R.id.tv_monologue, user.getMonologue());
            holder.setViewVisibility(R.id.tv_monologue, View.VISIBLE);
        }
        // Each listener keeps the position bound here, and one listener type picks the action by
        // the clicked view's id.
        holder.setClickListener(R.id.iv_title_back, new ItemActionListener(position));
        holder.setClickListener(R.id.iv_private_message, new ItemActionListener(position));
        holder.setClickListener(R.id.iv_avatar, new ItemActionListener(position));
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int p = holder.getAdapterPosition();
        // A negative adapter position means the holder no longer maps to an item, so there is no
        // user to release.
        if (p >= 0) {
            User user = presenter.getUserAt(p);
            KLocalVideoEngine.getInstance(
                    holder.itemView.getContext())
                    .release(user.getCover_url());
        }
    }

    /**
     * 事件处理监听
     */
    class ItemActionListener extends ClickListener {

        private int position;

        public ItemActionListener(int position) {
            this.position = position;
        }

        @Override
        public void onNormalClick(View v) {
            if(v.getId() == R.id.iv_title_back){
                presenter.closeView();
            }else if (v.getId() == R.id.iv_private_message){
                presenter.openPrivateMessage(position);
            }else if (v.getId() == R.id.iv_avatar){
                presenter.openProfile(position);
            }
        }
    }
}
