/*
 * Shows the presenter's selected media as square grid thumbnails, with one trailing "add" cell
 * while fewer items than the presenter's limit are selected. The adapter keeps no media list of
 * its own: the item count and each binding read the presenter's selection when they run. Cell taps
 * and delete taps go back to the presenter with the bound position.
 */
package app.dynamic.publish;

import app.image.ImageLoader;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.util.DisplayHelper;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.dynamiclist.R;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import media.MediaTypeUtil;

public class PublishImageAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    
    public ImageLoader imageLoader;

    public PublishPresenter presenter;

    public PublishImageAdapter(PublishPresenter presenter) {
        super();
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_create_dynamic;
    }

    @Override
    public int getItemCount() {
        // 未达上限时末尾多一个添加项
        if (presenter.getSelectedMedia().size() >= presenter.getImageNum()) {
            // At or over the limit there is no add cell, so the count is capped. With a limit of
            // 9, nine selected gives 9 cells, while four selected gives 5 cells, the fifth being
            // the add cell at index 4.
            return presenter.getImageNum();
        } else {
            return presenter.getSelectedMedia().size() + 1;
        }
    }

    @Override
    public void onBindItem(BaseViewHolder holder,final int position) {
        // 按屏幕较短边三等分
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The cell side is a third of the shorter screen edge minus 30dp. A 1080px-wide portrait
        // screen at density 3 gives (1080 - 90) / 3 = 330px.
        if (DisplayHelper.getWidthPixels() > DisplayHelper.getHeightPixels()) {
            layoutParams.width = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
            layoutParams.height = (DisplayHelper.getHeightPixels() - DisplayHelper.dp2px(30)) / 3;
        } else {
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
            layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
        }
        holder.itemView.setLayoutParams(layoutParams);
        // Index equal to the selection size is the add cell. getItemCount only yields it while
        // under the limit.
        if (position == presenter.getSelectedMedia().size()){
            holder.setViewVisibility(R.id.tv_add,View.VISIBLE);
            // Clears any thumbnail a recycled holder may still show.
            holder.findImageView(R.id.iv_image).setImageDrawable(null);
            holder.setViewVisibility(R.id.iv_delete,View.GONE);
            holder.setViewVisibility(R.id.iv_play,View.GONE);
        }else {
            holder.setViewVisibility(R.id.iv_delete,View.VISIBLE);
            holder.setViewVisibility(R.id.tv_add,View.GONE);
            LocalMedia media = presenter.getMedia(position);
            if (media == null) {
                // Binding stops here, so no click or delete listener is set in this pass.
                return;
            }
            if (!TextUtils.isEmpty(media.getPath())){
                imageLoader.loadImageDirect(media.getPath(), (ImageView) holder.findView(R.id.iv_image));
            }
            if (MediaTypeUtil.isVideo(media.getMimeType())){
                holder.setViewVisibility(R.id.iv_play,View.VISIBLE);
            }else {
                holder.setViewVisibility(R.id.iv_play,View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, and the presenter receives it for both
                // media cells and the add cell.
                presenter.onMediaClick(position);
            }
        });
        holder.setClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.removeMedia(position);
            }
        });
    }
}
