/*
 * Shows the presenter's album list as a grid of square cells, with a trailing empty add cell while
 * the list is below the presenter's maximum. The adapter keeps no list of its own: the count, the
 * cell types and each bound cell all read the presenter's albums list. A drag reorders that same
 * list and then rebuilds the presenter's id string. Taps go back to the presenter by position.
 */
package app.album;

import app.image.ImageLoader;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.m.album.R;

import com.app.model.protocol.bean.Album;
import com.app.util.DisplayHelper;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import drag.ItemMoveListener;

public class AlbumAdapter extends BaseRecyclerAdapter<BaseViewHolder> implements ItemMoveListener {

    public AlbumPresenter presenter;
    public ImageLoader imageLoader;
    /**
     * TYPE_ADD marks the trailing add cell; every other cell uses TYPE_ITEM.
     */
    public static int TYPE_ITEM = 0;
    public static int TYPE_ADD = 1;

    public AlbumAdapter(AlbumPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(R.mipmap.icon_home_default);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The album is moved inside the presenter's own list, so the stored order and the
        // comma-joined ids built at the end follow the drag.
        Album album = presenter.getAlbum(fromPosition);
        presenter.getAlbums().remove(fromPosition);
        presenter.getAlbums().add(toPosition, album);
        notifyItemMoved(fromPosition, toPosition);
        //拖动后通知全部刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rebinds every cell 300 ms after the move, because each click listener captured
                // its position at bind time and would otherwise still point at the old slot.
                notifyDataSetChanged();
            }
        }, 300);
        presenter.buildSelectedIds();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_album;
    }

    @Override
    public int getItemCount() {
        // Example: with a maximum of 6 and 4 albums the grid has 5 cells, the last being the add
        // cell; with 6 or more albums it stops at 6 and has no add cell.
        if (presenter.getAlbums().size() >= presenter.getMaxAlbumNum()) {
            return presenter.getMaxAlbumNum();
        }
        return presenter.getAlbums().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //如果个数满
        if (presenter.getAlbums().size() >= presenter.getMaxAlbumNum()) {
            return TYPE_ITEM;
        }
        //不满的时候
        else if (position == presenter.getAlbums().size()) {
            return TYPE_ADD;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindItem(BaseViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Each cell is square, a quarter of the screen width minus 20dp; e.g. 1080 px wide with
        // 20dp at 60 px gives (1080 - 60) / 4 = 255 px.
        layoutParams.width = layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20)) / 4;
        holder.itemView.setLayoutParams(layoutParams);

        // When the list is full no position reaches the list size, so this branch is taken only
        // for the add cell; both images are hidden but keep their space.
        if (position == presenter.getAlbums().size()) {//最后一个显示添加
            holder.setViewVisibility(R.id.iv_image, View.INVISIBLE);
            holder.setViewVisibility(R.id.iv_image_in_review, View.INVISIBLE);
        } else {
            Album album = presenter.getAlbum(position);
            ImageView imageView=holder.findView(R.id.iv_image);
            // The local-or-remote choice is made from file_url, but in both cases preview_url is
            // what gets loaded.
            if (!album.getFile_url().startsWith("http://") && !album.getFile_url().startsWith("https://")){
                imageLoader.loadFile(album.getPreview_url(),imageView);
            }else {
                imageLoader.loadUrl(album.getPreview_url(), imageView);
            }

            holder.setViewVisibility(R.id.iv_image, View.VISIBLE);
            // Status 0 shows the review badge over the image; other statuses remove it.
            if (album.getStatus()==0){
                holder.setViewVisibility(R.id.iv_image_in_review,View.VISIBLE);
            }else {
                holder.setViewVisibility(R.id.iv_image_in_review,View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleItemClick(position);
            }
        });

    }
}
