/*
 * Binds each user from the presenter's list into a row with avatar, nickname, age, noble badge and
 * authorization status, and lets users whose status is still pending be checked or unchecked. The
 * adapter holds no data of its own: the row count and each item come from the presenter. A
 * checkbox tap writes the selection both to the User object and to the presenter's selected list.
 * A tap on the row opens that user's detail page through the presenter's router.
 */
package family.auth;

import android.view.View;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import listener.ClickListener;

public class FamilyAuthAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public FamilyAuthPresenter presenter;

    public FamilyAuthAdapter(FamilyAuthPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_auth_yskm;
    }

    @Override
    public int getItemCount() {
        return presenter.getUserList().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        // Declared final so both click listeners below can capture this row's user.
        final User user=presenter.getUser(position);
        holder.loadImage(R.id.iv_avatar,user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname,user.getNickname());

        AnsenTextView tv_age = (AnsenTextView) holder.findView(R.id.tv_age);
        holder.setTextOrHide(R.id.tv_age,user.getAge());
        // The age badge's selected state follows isMan, so its styling switches on the user's sex.
        tv_age.setSelectedState(user.isMan(), true);

        holder.loadImage(R.id.iv_noble, user.getChat_noble_icon_url());
        holder.setViewVisibility(R.id.iv_noble, user.isNoble() ? View.VISIBLE : View.GONE);

        // The divider is hidden only under the last row; with 5 users, position 4 hides it and
        // positions 0 to 3 show it.
        holder.setViewVisibility(R.id.vew_line,position==getItemCount()-1?View.GONE:View.VISIBLE);

        holder.setText(R.id.tv_status,user.getAuth_status_text());

        // Only status 0 rows are selectable; any other status shows the ignore icon, and the check
        // click handler below also ignores taps on such rows.
        if (user.getAuth_status() == 0) {
            if (user.isSelect()) {
                holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_checked_etam);
            } else {
                holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_unchecked_yncg);
            }
        } else {
            holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_ignore_esoj);

        }

        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.getRouter().openUserDetail(user.getId());
            }
        });

        holder.setClickListener(R.id.iv_check, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (user.getAuth_status() == 0) {
                    // Flips the flag on the shared User object first, then mirrors it into the
                    // presenter's selectedUsers, and redraws the icon directly on this holder
                    // without rebinding the row.
                    user.setSelect(!user.isSelect());
                    presenter.setUserSelected(user, user.isSelect());
                    if (user.isSelect()) {
                        holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_checked_etam);
                    } else {
                        holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_unchecked_yncg);

                    }
                    // After every toggle the presenter checks whether any pending user is still
                    // selected.
                    presenter.finishIfNoneSelected();
                }
            }
        });

    }
}
