package app.ranking;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.main.R;

import com.app.model.protocol.bean.Love;

import listener.ClickListener;

/**
 * 群排行榜情侣榜第 4 名起的行
 */
public class LoveRankingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public RankingPresenter presenter;

    public LoveRankingAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_love_ranking_xtgz;
    }

    @Override
    public int getItemCount() {
        return presenter.getLoves().size();
    }

    public void setItemVisible(BaseViewHolder holder, boolean visible) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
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
        Love love = (Love) presenter.getLoves().get(position);
        if (love == null)
            return;
        holder.setText(R.id.tv_num, position + 1 + "");
        holder.setText(R.id.tv_left_name, love.getLeft_nickname());
        holder.setSelected(R.id.tv_left_name, love.getLeft_sex() == 0);
        holder.setSelected(R.id.tv_right_name, love.getRight_sex() == 0);
        holder.setText(R.id.tv_right_name, love.getRight_nickname());
        holder.setTextOrHide(R.id.tv_contribution, love.getRank_value_text());
        holder.loadImage(R.id.iv_right_avatar, love.getRight_avatar(), R.mipmap.icon_home_default);
        holder.loadImage(R.id.iv_left_avatar, love.getLeft_avatar(), R.mipmap.icon_home_default);
        holder.setClickListenerWithTag(R.id.iv_right_avatar, clickListener, position);
        holder.setClickListenerWithTag(R.id.iv_left_avatar, clickListener, position);
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            int position = (int) v.getTag(v.getId());
            Love love = (Love) presenter.getLoves().get(position);
            if (love == null)
                return;
            if (v.getId() == R.id.iv_right_avatar)
                presenter.getRouter().openProfile(love.getRight_user_id());
            else if (v.getId() == R.id.iv_left_avatar)
                presenter.getRouter().openProfile(love.getLeft_user_id());
        }
    };
}
