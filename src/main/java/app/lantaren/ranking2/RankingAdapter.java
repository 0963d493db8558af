/*
 * Binds ranked users held by RankingPresenter into a three-column grid: positions 0 to 2 are
 * single-column podium cells and every later position is a full-width row. getItemViewType and
 * resolveViewType pick one of three layouts by position, and onBindItem fetches each user from the
 * presenter by position and fills avatar, level, noble icon and nameplate. The level shown depends
 * on the presenter's data tag. Clicks carry the position on the view, and the handler looks the
 * user up again before passing it back to the presenter.
 */
package app.lantaren.ranking2;

import app.chat.widget.ChatViewUtils;
import app.image.ImageLoader;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import listener.ClickListener;

import android.text.TextUtils;
import android.util.Size;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenConstraintLayout;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.module.lantaren.R;
import com.umeng.commonsdk.statistics.common.MLog;

/**
 * RecyclerView adapter for ranking list
 */
public class RankingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Holds all list data; item count and every bind read from it, so the adapter keeps no copy of
     * the users.
     */
    public RankingPresenter presenter;
    public RankingAdapter(RankingPresenter presenter) {
        this.presenter=presenter;
        ImageLoader imageLoader = new ImageLoader();
    }

    /**
     * Position 1 gets its own type 0, positions 0 and 2 share type 1, and everything from position
     * 3 on is type 2.
     */
    @Override
    public int getItemViewType(int position) {
       if(1==position){
           return 0;
       }else if(0==position||2==position){
           return 1;
       }else{
           return 2;
       }
    }

    @Override
    public int resolveViewType(int viewType) {
          if(0==viewType) {
              return  R.layout.item_header_rangking_adapter;
          }else if(1==viewType){
              return  R.layout.item_header_rangking_adapter_second;
          }else{
              return   R.layout.item_header_rangking_adapter_normal;
          }
    }



    @Override
    public int getItemCount() {
        return presenter.getUserCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Spans must agree with getItemViewType: positions 0 to 2 take one span each and fill the
        // first row, later positions take all three. With 10 users that gives one row of three
        // cells followed by seven full-width rows. This replaces any layout manager already set on
        // the RecyclerView.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //前三名各占1列，其余独占1行
                return position < 3 ? 1 : 3;
            }
        };
        manager.setSpanSizeLookup(lookup);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        // Returns without binding, so a recycled holder keeps whatever it last displayed.
        if (user == null) return;
        if(position==0){
            holder.loadImageDrawable(R.id.iv_avatar_bg, R.mipmap.icon_voice_ranking_header_second);
        }else if(position==1){
            holder.loadImageDrawable(R.id.iv_avatar_bg, R.mipmap.icon_voice_ranking_header_first);
        }else if(position==2){
            holder.loadImageDrawable(R.id.iv_avatar_bg, R.mipmap.icon_voice_ranking_header_third);
        }
        AnsenConstraintLayout       acl_root = (AnsenConstraintLayout) holder.findView(R.id.acl_root);

        // Position 3 is the first full-width row and gets 20dp rounded top corners; later rows
        // reset the radii to 0 because holders are reused. Podium positions are left unchanged.
        if(position==3){
            acl_root.setTopLeftRadius( DisplayHelper.dp2px(20));
            acl_root.setTopRightRadius(DisplayHelper.dp2px(20));
        }
        else if(position>3){
            acl_root.setTopLeftRadius(0);
            acl_root.setTopRightRadius(0);
        }
        acl_root.resetBackground();
        holder.setText(R.id.tv_nickname, user.getNickname());
        // Rank is one-based, so position 0 shows 1.
        holder.setText(R.id.tv_rank_num, String.valueOf(position + 1));
        holder.setTextOrHide(R.id.tv_contribution, user.getScore_text());
        MLog.i("jdoe","presenter.getDataTag() ="+presenter.getDataTag());
        // Only the unused level view is hidden; with any tag other than fortune or charm neither
        // level view is touched.
        if ("fortune".equals(presenter.getDataTag())) {
            holder.findLevelView(R.id.lv_charm).setVisibility(View.GONE);
            holder.findLevelView(R.id.lv_fortune).setLevel(user.getFortune_level_info());
        } else if ("charm".equals(presenter.getDataTag())) {
            holder.findLevelView(R.id.lv_fortune).setVisibility(View.GONE);
            holder.findLevelView(R.id.lv_charm).setLevel(user.getCharm_level_info());
        }

        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setViewVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        } else {
            holder.setViewVisibility(R.id.iv_noble, View.GONE);
        }
        // Invisible rather than gone, so the badge keeps its space.
        holder.setViewVisibleOrInvisible(R.id.iv_auth, user.isRealAuthPerson());
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        } else {
            // Clears the image so a reused holder does not keep the previous avatar.
            holder.findImageView(R.id.iv_avatar).setImageResource(0);
        }


        SVGAImageView ivTag = (SVGAImageView) holder.findView(R.id.svga_tag);
        // A size derived from the nameplate URL overrides the 32x17dp default; its values are
        // treated as dp, so a 40x20 size becomes dp2px(40) by dp2px(20).
        Size size = BaseUtil.getImageSizeByUrl(user.getNameplate_url());
        int width = DisplayHelper.dp2px(32);
        int height = DisplayHelper.dp2px(17);
        if (size != null) {
            width = DisplayHelper.dp2px(size.getWidth());
            height = DisplayHelper.dp2px(size.getHeight());
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivTag.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        ivTag.setLayoutParams(layoutParams);
        ChatViewUtils.showGiftMedia(ivTag, user.getNameplate_url());

        // The handler reads the position back with getTag keyed by the view id, so it relies on
        // this call storing it under that key.
        holder.setItemClickListener(clickListener, position);
    }


    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            int po = (Integer) v.getTag(v.getId());
            User user = presenter.getUser(po);
            // Users with id 0 are ignored, as well as positions the presenter no longer resolves.
            if (user == null|| user.getId()==0) return;
            presenter.onUserClick(user);

        }
    };

    /**
     * Returns 0 because layouts are chosen per view type in resolveViewType.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }
}
