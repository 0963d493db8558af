package guard;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

import android.text.TextUtils;
import android.view.View;

import c.m.guard.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.GuardInfo;
import com.app.util.BaseUtil;

/**
 * 守护列表（第一名之外）
 */
public class GuardAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public GuardPresenter presenter;

    public GuardAdapter(GuardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_guard_cmm;
    }

    @Override
    public int getItemCount() {
        return presenter.getGuardList().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        GuardInfo info = presenter.getGuard(position);
        if (info == null) {
            return;
        }
        holder.setText(R.id.tv_rank, String.valueOf(position + 2));
        holder.loadCircleImage(R.id.iv_avatar, info.getAvatar_url(), BaseUtil.getDefaultAvatar(info.getSex()));
        holder.setText(R.id.tv_nickname, info.getNickname());
        AnsenTextView ageView = holder.findView(R.id.tv_age);
        holder.setText(R.id.tv_age, String.valueOf(info.getAge()));
        if (ageView != null) {
            ageView.setSelectedState(info.getSex() == 1, true);
        }
        if (TextUtils.isEmpty(info.getNoble_icon_url())) {
            holder.setViewVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setViewVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, info.getNoble_icon_url());
        }
        holder.setTextOrHide(R.id.tv_intimacy, info.getIntimacy_text());
        holder.setText(R.id.tv_guard_days, info.getGuard_days() + "天");
    }
}
