package groupmembers;

import android.view.View;

import app.bridge.ApiLocator;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import osb.yzxo.pnckmh.R;

import com.app.model.protocol.bean.User;

import listener.ClickListener;

/**
 * 群成员行：头像、昵称、年龄；送礼模式下可勾选
 */
public class MembersAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public MembersCategoryPresenter presenter;
    public boolean selectable = false;

    public MembersAdapter(MembersCategoryPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_member;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            Object tag = v.getTag(v.getId());
            if (!(tag instanceof Integer)) {
                return;
            }
            int position = (Integer) tag;
            User user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            if (selectable) {
                presenter.toggle(user);
                notifyItemChanged(position);
            } else {
                ApiLocator.getLocator().openUserDetail(user.getId());
            }
        }
    };

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_age, user.getAge());
        holder.setVisibleOrGone(R.id.iv_select, selectable);
        holder.setSelected(R.id.iv_select, presenter.isSelected(user));
        holder.setItemClickListener(clickListener, position);
    }
}
