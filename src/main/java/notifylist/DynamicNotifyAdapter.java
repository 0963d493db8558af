package notifylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.model.protocol.bean.DynamicNotice;
import com.app.util.BaseUtil;
import com.module.dynamiclist.R;

import app.image.ImageLoader;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

/**
 * 动态消息条目：谁、做了什么、哪条动态；回复、搭讪；点条目看动态，点头像看资料
 */
public class DynamicNotifyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public DynamicNotifyPresenter presenter;
    public ImageLoader imageLoader;

    public DynamicNotifyAdapter(Context context, DynamicNotifyPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_dynamic_notify;
    }

    @Override
    public int getItemCount() {
        return presenter.getNotices().size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ClickListener listener = new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                int position = holder.getAdapterPosition();
                if (v.getId() == R.id.tv_reply) {
                    presenter.onReplyClick(position);
                } else if (v.getId() == R.id.rl_accost) {
                    presenter.onAccostClick(position);
                } else if (v.getId() == R.id.iv_avatar) {
                    presenter.openUser(position);
                } else {
                    presenter.openDynamic(position);
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.setClickListener(R.id.tv_reply, listener);
        holder.setClickListener(R.id.rl_accost, listener);
        holder.setClickListener(R.id.iv_avatar, listener);
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        DynamicNotice notice = presenter.getNotice(position);
        if (notice == null || notice.getUser() == null) {
            return;
        }
        imageLoader.displayImageWithPlaceholder(notice.getUser().getAvatar_url(), (ImageView) holder.findView(R.id.iv_avatar),
                BaseUtil.getDefaultAvatar(notice.getUser().getSex()));
        holder.setText(R.id.tv_nickname, notice.getUser().getNickname());
        holder.setText(R.id.tv_content, notice.getContent());
        holder.setText(R.id.tv_time, notice.getShow_at_text());
        holder.setSelected(R.id.tv_svga_container, notice.isIs_ringed());
        if (TextUtils.isEmpty(notice.getFeed_image_url())) {
            holder.setViewVisibility(R.id.iv_dynamic, View.GONE);
            holder.setTextOrHide(R.id.tv_dynamic_content, notice.getFeed_content());
        } else {
            holder.setViewVisibility(R.id.tv_dynamic_content, View.GONE);
            holder.setViewVisibility(R.id.iv_dynamic, View.VISIBLE);
            imageLoader.displayImage(notice.getFeed_image_url(), (ImageView) holder.findView(R.id.iv_dynamic));
        }
    }
}
