package nearby;

import app.bridge.ApiLocator;
import app.chat.widget.ChatViewUtils;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.m.p2pvideo.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;

/**
 * 视频交友大厅“附近”页的两列宫格：头像、昵称、距离、在线状态、视频通话按钮
 */
public class P2pNearbyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public P2pNearbyPresenter presenter;

    public P2pNearbyAdapter(P2pNearbyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_p2p_recommend;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ClickListener listener = new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                int position = holder.getAdapterPosition();
                User user = presenter.getUser(position);
                if (user == null) {
                    return;
                }
                if (v.getId() == R.id.iv_call) {
                    ApiLocator.getLocator().callUser(user, "video", "video_dating");
                } else {
                    ((P2pNearbyView) presenter.getView()).onItemClick(position);
                }
            }
        };
        holder.setClickListener(R.id.iv_call, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        ImageView avatar = holder.findImageView(R.id.iv_avatar);
        ViewGroup.LayoutParams params = avatar.getLayoutParams();
        params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;
        params.height = DisplayHelper.dp2px(211);
        avatar.setLayoutParams(params);
        holder.loadImage(avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        if (!TextUtils.isEmpty(user.getVideo_nickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getVideo_nickname_color()));
        }
        holder.setViewVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        holder.setTextOrHide(R.id.tv_user_info, user.getLocation_text());
        if (!TextUtils.isEmpty(user.getOnline_status_text())) {
            holder.setTextOrHide(R.id.tv_status, user.getOnline_status_text());
            ChatViewUtils.setStatusIcon((AnsenTextView) holder.findView(R.id.tv_status), user.getOnline_status(), true);
        } else {
            holder.setViewVisibility(R.id.tv_status, View.GONE);
        }
        holder.itemView.setTag(holder);
    }
}
