package onlinelist;

import android.view.View;

import com.app.model.protocol.bean.User;
import com.module.lantaren.R;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

/**
 * 语音房在线列表行：头像、昵称、ID
 */
public class OnlineAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public OnlinePresenter presenter;

    public OnlineAdapter(OnlinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_voice_room_online;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        final User user = presenter.getUsers().get(position);
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_uid, "ID: " + user.getId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUserClick(user);
            }
        });
    }
}
