package familylist;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import bzq.vnui.pccnth.R;

/**
 * 我的家族卡片上的成员头像（最多 5 个）
 */
public class FamilyAvatarAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public FamilyListPresenter presenter;

    public FamilyAvatarAdapter(FamilyListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_avatar;
    }

    @Override
    public int getItemCount() {
        return Math.min(5, presenter.getMembers().size());
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        holder.loadImage(R.id.iv_avatar, presenter.getMembers().get(position).getAvatar_url(), R.mipmap.icon_default_avatar);
    }
}
