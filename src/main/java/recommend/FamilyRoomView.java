package recommend;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import c.m.auth.recommend.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

/**
 * 审核版首页用户列表（推荐两列、最新一列）：头像、昵称、年龄、城市、签名
 */
public class FamilyRoomView extends BaseRecyclerAdapter<BaseViewHolder> {
    public RecommendPresenter presenter;

    public FamilyRoomView(RecommendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_recommend_auth_grid;
    }

    @Override
    public int getItemCount() {
        return presenter.getItems().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.openItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getItem(position);
        if (user == null) {
            return;
        }
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setTextOrHide(R.id.tv_nickname, user.getNickname());
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        }
        AnsenTextView ageView = holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, user.getAge());
        if (ageView != null) {
            ageView.setSelectedState(user.isMan(), true);
        }
        holder.setTextOrHide(R.id.tv_location, user.getCity_name());
        holder.setTextOrHide(R.id.tv_monologue, user.getMonologue());
        holder.itemView.setTag(holder);
    }
}
