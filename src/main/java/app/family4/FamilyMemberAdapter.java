/*
 * Shows up to five family members, reading each row from the presenter's member list at bind time
 * rather than keeping a copy. Tapping a row or its avatar opens that member's detail screen
 * through one shared listener.
 */
package app.family4;

import app.bridge.ApiLocator;
import app.image.ImageLoader;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import listener.ClickListener;

import android.view.View;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;

public class FamilyMemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public ClickListener clickListener = new ClickListener() {

        @Override
        public void onNormalClick(View v) {
            // The position is read back from the tag stored under the clicked view's id.
            // onBindItem registers both the avatar and the whole item with the position, so either
            // tap lands here.
            int position = (int) v.getTag(v.getId());
            ApiLocator.getLocator().openUserDetail(presenter.getMember(position).getId());
        }
    };
    public FamilyPresenter presenter;

    public FamilyMemberAdapter(FamilyPresenter presenter) {
        this.presenter = presenter;
        new ImageLoader(-1);
    }


    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_detail_member_ezvd;
    }

    // at most five members are shown
    @Override
    public int getItemCount() {
        // The presenter's list already leaves out the first entry when there are several, so eight
        // fetched members give seven, capped here to five rows.
        return presenter.getMemberList().size() <= 5 ? presenter.getMemberList().size() : 5;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = this.presenter.getMember(position);
        if (null == user) return;
        holder.loadImage(R.id.iv_member_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_member_name, user.getNickname());
        AnsenTextView anse = (AnsenTextView) holder.findView(R.id.tv_family_role);
        // For members who are not managers, the role label is hidden but keeps its space. For
        // managers, its selected state marks whether the member is the patriarch.
        holder.setViewVisibleOrInvisible(R.id.tv_family_role, user.isManager());
        anse.setSelectedState(user.isPatriarch(), true);
        holder.setText(R.id.tv_family_role, user.getRole_text());
        holder.setClickListenerWithTag(R.id.iv_avatar, clickListener, position);
        holder.setItemClickListener(this.clickListener, position);
    }
}
