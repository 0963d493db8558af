package tvlist;

import listener.ClickListener;

import app.television.TelevisionPresenter;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import android.text.TextUtils;
import android.view.View;

import c.m.m.yuanfen.R;

import com.app.model.protocol.bean.Televisions;

/**
 * 首页电视新闻滚动条：每条先锁屏倒计时（由页面计时），结束后显示“去围观”
 */
public class TelevisionAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public TelevisionPresenter presenter;

    public TelevisionAdapter(TelevisionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_yuanfen_tv_news_cmm;
    }

    @Override
    public int getItemCount() {
        return presenter.getTelevisionList().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.setClickListener(R.id.tv_go_tv, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                int position = holder.getAdapterPosition();
                if (position < 0 || position >= getItemCount()) {
                    return;
                }
                Televisions televisions = presenter.getTelevisionAt(position);
                presenter.sendGroupChat("", televisions.getContent());
            }
        });
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        Televisions televisions = presenter.getTelevisionAt(position);
        if (televisions == null) {
            return;
        }
        String name = televisions.isAnonymous() || TextUtils.isEmpty(televisions.getNickname())
                ? "神秘人" : televisions.getNickname();
        holder.setText(R.id.tv_nickname, name);
        holder.setText(R.id.tv_content, televisions.getContent());
        if (TextUtils.isEmpty(televisions.getNoble_icon_url())) {
            holder.setViewVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setViewVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, televisions.getNoble_icon_url());
        }
        // 倒计时由页面在这一条停住时开始，先显示锁屏
        holder.setViewVisibility(R.id.ll_lock, View.VISIBLE);
        holder.setText(R.id.tv_lock, String.format("锁屏中%ds", televisions.getSeconds()));
        holder.setViewVisibility(R.id.tv_go_tv, View.GONE);
        holder.setViewVisibility(R.id.iv_news_svga, View.INVISIBLE);
    }
}
