/*
 * Recycler adapter that shows NearbyAuthPresenter's accumulated users as cards and sends taps back
 * to that presenter. The item count and each bound row are read from the presenter's users list by
 * position. Each holder gets one listener, shared by the chat icon and the whole row. Binding
 * saves the row position in the holder's viewType field, and the listener reads it back at click
 * time, so clicks rely on onBindItem having run for that holder.
 */
package app.nearby;

import audio.AudioPlayer;
import app.image.ImageLoader;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import c.m.auth.nearby.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;

public class NearbyAuthAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public NearbyAuthPresenter presenter;

    public NearbyAuthAdapter(NearbyAuthPresenter presenter) {
        this.presenter = presenter;
        new ImageLoader();
        new AudioPlayer();

    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener per holder is enough because it looks up the position only when clicked, so
        // it stays correct after the holder is rebound to another row.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setClickListener(R.id.iv_chat, listener);
        holder.itemView.setOnClickListener(listener);
    }

    public class ItemClickListener extends ClickListener {
        public BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // Here viewType holds the position written by onBindItem, not a layout type.
            int position = holder.viewType;
            // getUser returns null for a position outside the list, so a stale position after the
            // list shrinks makes the click do nothing.
            User user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            // The chat icon opens a chat with the user's id; a tap anywhere else on the row goes
            // to the presenter's item handler.
            if (v.getId() == R.id.iv_chat) {
                presenter.getAppController().openChat(user.getId());
            } else {// 整个条目点击
                presenter.onItemClick(position);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_nearby_auth;
    }

    @Override
    public int getItemCount() {
        return presenter.getUserItems().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }

        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        // The nickname colour is set only when the server sends one; Color.parseColor expects a
        // form like #RRGGBB.
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        }
        AnsenTextView view = (AnsenTextView) holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, user.getAge());
        // The age badge's selected state follows the user's gender.
        view.setSelectedState(user.isMan(), true);
        holder.setTextOrHide(R.id.tv_location, user.getLocation_text());

        holder.setViewVisibility(R.id.tv_audio_container, View.GONE);
        holder.setTextOrHide(R.id.tv_monologue, user.getMonologue());// 文本简介
        AnsenTextView nicknameView = (AnsenTextView) holder.findView(R.id.tv_nickname);
        nicknameView.setEllipsize(TextUtils.TruncateAt.END);
        nicknameView.setMaxLines(1);
        nicknameView.setSingleLine();
        // Save the position so ItemClickListener can find this row's user.
        holder.viewType = position;
        holder.itemView.setTag(holder);
    }

}
