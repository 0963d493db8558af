/*
 * Binds the presenter's member list into ranking rows and hides the first three positions by
 * collapsing their rows. Each visible row shows the rank number, nickname, rank value, avatar,
 * gender and age, level, noble icon and nameplate, plus a divider on every row but the last. The
 * level shown is the fortune level on the fortune tab and the charm level otherwise. Clicking a
 * row reads its position back from the clicked view and opens that user's profile through the
 * presenter's router.
 */
package family.ranking;

import app.image.ImageLoader;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import listener.ClickListener;

public class UserRankingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public RankingPresenter presenter;

    public UserRankingAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_ranking_bnkk;
    }

    /**
     * A null view returns at once, and an empty link hides it. A link containing ".svga" anywhere
     * is played as an animation, and any other link stops the animation before loading a static
     * image.
     */
    public final void loadNameplate(SVGAImageView ivNameplate,String linkPlate) {
        ImageLoader loader = new ImageLoader(-1);
        if (ivNameplate == null) {
            return;
        }
        if (TextUtils.isEmpty(linkPlate)) {
            ivNameplate.setVisibility(View.GONE);
            return;
        }
        ivNameplate.setVisibility(View.VISIBLE);
        if (linkPlate.contains(".svga")) {
            ivNameplate.loadSource(linkPlate);
        }else{
            ivNameplate.stopAnimation(true);
            loader.loadUrlInto(linkPlate, ivNameplate);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every user, including the three hidden rows, so adapter positions index the
        // presenter list directly.
        return presenter.getUsers().size();
    }

    public void setItemVisible(BaseViewHolder holder, boolean visible) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Holders are recycled, so both branches reset visibility and size; a holder collapsed at
        // position 1 and reused at position 5 gets its wrap and match sizes back here.
        if (visible) {
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        // the first three ranks are hidden in this list
        if (position < 3) {
            setItemVisible(holder, false);
            return;
        }
        setItemVisible(holder, true);
        User user = presenter.getUsers().get(position);
        if (user == null)
            return;
        // Rank is one-based, so position 3, the first visible row, shows "4".
        holder.setText(R.id.tv_num, position + 1 + "");
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setTextOrHide(R.id.tv_contribution, user.getRank_value_text());
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_home_default);
        LevelView levelView = (LevelView) holder.findView(R.id.lv_level);
        AnsenTextView tvAge = (AnsenTextView) holder.findView(R.id.tv_age);
        tvAge.setSelectedState(user.isMan(), true);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        levelView.setLevel(TextUtils.equals(presenter.getTabType(), RankingPresenter.TYPE_FORTUNE) ?
                user.getFortune_level_info() : user.getCharm_level_info());
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setViewVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setViewVisibility(R.id.iv_noble, View.VISIBLE);
            // Shown only when the static icon URL is set, but the SVGA URL is preferred over it
            // when non-empty.
            holder.loadImage(R.id.iv_noble, TextUtils.isEmpty(user.getNoble_icon_svga_url()) ?
                    user.getNoble_icon_url() : user.getNoble_icon_svga_url());
        }
        // With 10 users, only position 9 hides the divider.
        holder.setViewVisibility(R.id.view_line_split, presenter.getUsers().size() - 1 == position ? View.GONE : View.VISIBLE);
        holder.setItemClickListener(clickListener, position);
        loadNameplate((SVGAImageView) holder.findView(R.id.svga_nameplate_tag), user.getNameplate_url());
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The position comes from the tag stored under the view's own id; the int cast
            // requires an integer tag there.
            int position = (int) v.getTag(v.getId());
            User user = (User) presenter.getUsers().get(position);
            if (user == null)
                return;
            presenter.getRouter().openProfile(user.getId());
        }
    };
}
