package follow2;

import android.view.View;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import cm.a.relation.ship.R;

import com.app.model.protocol.bean.User;

import fanslist.PagedUserPresenter;

/**
 * 我关注的人、访客（审核皮肤）列表适配器（item_rg_a_fans）：点行看资料，点按钮关注/取消关注
 */
public class FamilyRoomView extends BaseRecyclerAdapter<BaseViewHolder> {
    public PagedUserPresenter presenter;

    public FamilyRoomView(PagedUserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rg_a_fans;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = presenter.getUser(holder.getAdapterPosition());
                if (user != null) {
                    presenter.getRouter().openUserDetail(user.getId());
                }
            }
        });
        holder.setClickListener(R.id.tv_follow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleFollow(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        holder.loadCircleImage(R.id.iv_avatar, user.getAvatar_url(), -1);
        holder.setText(R.id.tv_nick_name, user.getNickname());
        holder.setText(R.id.tv_descriptions, user.getMonologue());
        holder.setSelected(R.id.tv_follow, !user.isFollowing());
    }
}
