/*
 * Shows a room's contribution ranking as cards sized to fit three across, reading the item count
 * and every user from the presenter instead of keeping a list of its own. Each bound card carries
 * its position as a tag. A click looks the user up again through the presenter and passes that
 * user's id to setTabPosition on the locator.
 */
package app.lantaren.ranking;

import android.view.View;
import android.view.ViewGroup;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.module.lantaren.R;

public class LantaRenFinishAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public LantaRenFinishPresenter presenter;

    public LantaRenFinishAdapter(LantaRenFinishPresenter presenter) {
        this.presenter = presenter;
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position is read from the tag stored under the clicked view's own id. A null
            // user, when no detail has loaded or the index is past the list, ends the click.
            int position = (int) view.getTag(view.getId());
            User rankUser = presenter.getRankUser(position);
            if (rankUser == null) return;
            app.bridge.ApiLocator.getLocator().setTabPosition(rankUser.getId());
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.item_voice_room_finish;
    }

    @Override
    public int getItemCount() {
        return presenter.getRankCount();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User rankUser = presenter.getRankUser(position);
        // three items share the screen width
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Worked example: on a screen 1080 px wide where dp2px(35) gives 105 px, each card is
        // (1080 - 105) / 3 = 325 px wide.
        params.width = (DisplayHelper.getWindowRealWidth(context) - DisplayHelper.dp2px(35)) / 3;
        holder.itemView.setLayoutParams(params);
        // The width is applied before this return, so a slot with no user still takes its third of
        // the row.
        if (rankUser == null) return;
        holder.loadImage(R.id.iv_avatar, rankUser.getAvatar_url());
        holder.setText(R.id.tv_score, "贡献：" + rankUser.getScore_text());
        holder.setText(R.id.tv_name, rankUser.getNickname());
        holder.setItemClickListener(itemClickListener, position);
    }
}
