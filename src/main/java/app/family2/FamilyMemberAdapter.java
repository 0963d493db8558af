/*
 * Renders the presenter's member list as rows. Each bind reads a User by position from
 * FamilyPresenter and fills in the avatar, nickname, age, noble icon and status text. It also
 * wires a row click that opens that user's detail through the presenter's router. The adapter
 * keeps no list of its own, so the item count and row data follow the presenter's members list.
 */
package app.family2;

import android.view.View;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import listener.ClickListener;

/**
 * <P>家园功成员列表列表适配器 </P>
 */
public class FamilyMemberAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private FamilyPresenter presenter;

    public FamilyMemberAdapter(FamilyPresenter presenter) {
        new ClickListener() {
            @Override
            public void onNormalClick(View view) {
            }
        };
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_exitnotify_piwx;
    }

    @Override
    public int getItemCount() {
        // The count reads the presenter's live list on each call, so it reflects whatever the last
        // request appended or cleared.
        return presenter.getMembers().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, final int position) {
        final User user = presenter.getMember(position);
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        AnsenTextView tv_age = (AnsenTextView) holder.findView(R.id.tv_age);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        tv_age.setSelectedState(user.isMan(), true);
        holder.loadImage(R.id.iv_noble, user.getChat_noble_icon_url());
        holder.setViewVisibility(R.id.iv_noble, user.isNoble() ? View.VISIBLE : View.GONE);
        // The divider is hidden only on the last row; with 5 members, position 4 hides it and
        // positions 0 to 3 show it.
        holder.setViewVisibility(R.id.vew_line, position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_status, user.getAuth_status_text());

        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.getRouter().openUserDetail(user.getId());
            }
        });
    }

}
