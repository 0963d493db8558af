package familymemberlist;

import android.text.TextUtils;
import android.view.View;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import bzq.vnui.pccnth.R;

import com.app.model.protocol.bean.User;

import listener.ClickListener;

/**
 * 家族成员行：头像、昵称、身份、禁言标记；点行交给页面
 */
public class FamilyMemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public FamilyMemberListPresenter presenter;

    public FamilyMemberAdapter(FamilyMemberListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_member;
    }

    @Override
    public int getItemCount() {
        return presenter.getUserList().size();
    }

    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            Object tag = v.getTag(v.getId());
            if (tag instanceof Integer) {
                presenter.view.onItemClick((Integer) tag);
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
        holder.setVisibleOrGone(R.id.tv_role, user.isManager());
        holder.setText(R.id.tv_role, TextUtils.isEmpty(user.getRole_text()) ? (user.isPatriarch() ? "族长" : "长老") : user.getRole_text());
        holder.setVisibleOrGone(R.id.tv_forbidden, user.isForbidden());
        holder.setItemClickListener(clickListener, position);
    }
}
