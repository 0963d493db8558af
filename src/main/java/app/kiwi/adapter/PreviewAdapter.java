/*
 * Pages through full-screen zoomable images taken from either a URL array or an album list,
 * depending on which constructor was used. Each page loads its image through an `ImageLoader`. A
 * tap on any image calls `PreviewListener.onPreviewClick`. Empty or null sources give zero pages.
 */
package app.kiwi.adapter;

import android.view.View;

import app.image.ImageLoader;
import listener.ClickListener;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Album;
import com.luck.picture.lib.photoview.PhotoView;
import com.bravatro.kiwi.R;

import java.util.List;

public class PreviewAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<Album> albums;
    public PreviewListener previewListener;
    /**
     * Set only by the array constructor; `albums` is set only by the list constructor, so normally
     * one of the two is null.
     */
    public String[] urls;
    public ImageLoader imageLoader;

    public PreviewAdapter(String[] urls, PreviewListener previewListener) {
        this.previewListener = previewListener;
        this.urls = urls;
        imageLoader = new ImageLoader();
    }

    public PreviewAdapter(List<Album> albums, PreviewListener previewListener) {
        this.previewListener = previewListener;
        this.albums = albums;
        imageLoader = new ImageLoader();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_preview;
    }

    @Override
    public int getItemCount() {
        // Albums are checked first for the count, while binding checks URLs first. The two agree
        // as long as only one source is set.
        if (hasAlbums()) {
            return albums.size();
        }
        if (hasUrls()) {
            return urls.length;
        }
        return 0;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        if (hasUrls()) {
            imageLoader.displayImage(urls[position], holder.findImageView(R.id.preview_image));
        } else if (hasAlbums()) {
            imageLoader.displayImage(albums.get(position).getFile_url(), holder.findImageView(R.id.preview_image));
        }

        PhotoView photoView = (PhotoView) holder.findView(R.id.preview_image);
        PhotoView image = (PhotoView) holder.findView(R.id.preview_image);
        // `ClickListener` routes the tap to `onNormalClick`, which forwards it only when a preview
        // listener exists.
        image.setOnClickListener(normalClickListener);
    }

    public final boolean hasUrls() {
        return null != urls && urls.length > 0;
    }

    public final boolean hasAlbums() {
        return null != albums && !albums.isEmpty();
    }


    public interface PreviewListener {
        void onPreviewClick();
    }

    public ClickListener normalClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (null != previewListener) {
                previewListener.onPreviewClick();
            }
        }
    };
}
