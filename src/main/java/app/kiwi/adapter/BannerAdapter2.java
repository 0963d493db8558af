/*
 * Feeds Banner items to a banner carousel, each page being an inflated item_banner layout whose
 * image is loaded from the banner's image URL.
 */
package app.kiwi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Banner;
import com.bravatro.kiwi.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerAdapter2 extends BannerAdapter<Banner, ImageViewHolder> {

    public ImageLoader imageLoader;

    public BannerAdapter2(List<Banner> mDatas) {
        super(mDatas);
        imageLoader = new ImageLoader(-1);
    }

    /**
     * Copies the new items into the inherited list in place, keeping the same list object, then
     * redraws every page.
     */
    public void setBanners(List<Banner> newData) {
        mDatas.clear();
        mDatas.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout parameters but without attaching, as
        // RecyclerView-style adapters require.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        ImageViewHolder holder=new ImageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindView(ImageViewHolder holder, Banner data, int position, int size) {
        imageLoader.displayImage(data.getImage_url(), holder.imageView);
    }
}
