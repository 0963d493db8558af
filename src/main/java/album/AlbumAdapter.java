package album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.model.protocol.bean.Album;
import com.app.util.DisplayHelper;
import com.module.dynamiclist.R;

import java.util.List;

import app.image.ImageLoader;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

/**
 * 动态里的图片九宫格：方形缩略图，点击回调第几张
 */
public class AlbumAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<Album> albums;
    public ImageLoader imageLoader;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AlbumAdapter(List<Album> albums) {
        this.albums = albums;
        imageLoader = new ImageLoader(-1);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_dynamic_image;
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public void onBindItem(BaseViewHolder holder, final int position) {
        // 4 张图每行 2 张，否则每行 3 张
        int columns = getItemCount() == 4 ? 2 : 3;
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(80)) / columns;
        holder.itemView.setLayoutParams(params);
        imageLoader.displayImage(albums.get(position).getPreview_url(), (ImageView) holder.findView(R.id.iv_image));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }
}
