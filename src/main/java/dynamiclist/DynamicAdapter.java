package dynamiclist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.model.protocol.bean.DynamicComment;
import com.app.util.BaseUtil;
import com.module.dynamiclist.R;

import java.util.List;

import app.dynamiclist.DynamicPresenter;
import app.image.ImageLoader;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

/**
 * 动态详情下面的评论列表（type 1）或点赞列表（type 2）的条目：
 * 点一条评论回复它，长按出菜单；点头像看资料
 */
public class DynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public DynamicPresenter presenter;
    public int type;
    public ImageLoader imageLoader;

    public DynamicAdapter(Context context, DynamicPresenter presenter, int type) {
        this.context = context;
        this.presenter = presenter;
        this.type = type;
        imageLoader = new ImageLoader(-1);
    }

    public List<DynamicComment> getItems() {
        return type == DynamicPresenter.TYPE_COMMENT ? presenter.getCommentList() : presenter.getLikeList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_dynamic_comment;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public void onBindItem(final BaseViewHolder holder, int position) {
        final DynamicComment comment = getItems().get(position);
        imageLoader.displayImageWithPlaceholder(comment.getAvatar_url(), (ImageView) holder.findView(R.id.iv_avatar),
                BaseUtil.getDefaultAvatar(comment.getSex()));
        holder.setText(R.id.tv_nickname, comment.getNickname());
        holder.setText(R.id.tv_time, comment.getShow_at_text());
        if (type == DynamicPresenter.TYPE_COMMENT) {
            String content = comment.getContent();
            if (!TextUtils.isEmpty(comment.getTo_nickname())) {
                content = "回复 " + comment.getTo_nickname() + "：" + content;
            }
            holder.setTextOrHide(R.id.tv_content, content);
        } else {
            holder.setViewVisibility(R.id.tv_content, View.GONE);
        }
        holder.setClickListener(R.id.iv_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getRouter().openUserDetail(comment.getUser_id());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == DynamicPresenter.TYPE_COMMENT) {
                    onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (type != DynamicPresenter.TYPE_COMMENT) {
                    return false;
                }
                onItemLongClick(holder.getAdapterPosition());
                return true;
            }
        });
    }

    /**
     * 点评论：回复它
     */
    public void onItemClick(int position) {
        presenter.view.refreshItem(position);
    }

    /**
     * 长按评论：回复 / 删除 / 举报菜单
     */
    public void onItemLongClick(int position) {
        presenter.view.onLikeClick(position);
    }
}
