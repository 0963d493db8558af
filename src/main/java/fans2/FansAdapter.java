/*
 * Binds each follower row from the data held by FansPresenter. The row count and each row's user
 * come straight from the presenter's list, so the adapter shows whatever that list holds when it
 * is redrawn. Tapping a row opens that user's detail page through the presenter's router, and
 * tapping the follow button asks the presenter to toggle the follow state.
 */
package fans2;

import android.view.View;

import cm.a.relation.ship.R;

import com.app.model.protocol.bean.User;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

public class FansAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public FansPresenter fansPresenter;

    public FansAdapter(FansPresenter fansPresenter) {
        this.fansPresenter = fansPresenter;

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rg_a_fans;
    }

    @Override
    public int getItemCount() {
        return fansPresenter.getUsers().size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User u = fansPresenter.getUser(position);
        if (u == null) return;

        holder.loadCircleImage(R.id.iv_avatar, u.getAvatar_url(), -1);
        holder.setText(R.id.tv_nick_name, u.getNickname());
        holder.setText(R.id.tv_descriptions, u.getMonologue());
        int followId = R.id.tv_follow;
        // The follow button is selected when the user is not followed, so its selected look stands
        // for an offer to follow.
        holder.setSelected(followId, !u.isFollowing());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fansPresenter.getRouter().openUserDetail(u.getId());
            }
        });
        holder.setClickListener(followId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fansPresenter.toggleFollow(position);

            }
        });

    }
}
