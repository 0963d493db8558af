package report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordabex.report.R;
import com.luck.picture.lib.entity.LocalMedia;

import app.image.ImageLoader;

/**
 * 举报截图：已选图片，最后一格为添加（未满时）
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    public ReportPresenter presenter;
    public ImageLoader imageLoader = new ImageLoader(-1);

    public ImageAdapter(ReportPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int pos = holder.getAdapterPosition();
        if (position >= presenter.getImages().size()) {
            holder.image.setImageDrawable(null);
            holder.delete.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
        } else {
            LocalMedia media = presenter.getImages().get(position);
            imageLoader.displayImage(media.getPath(), holder.image);
            holder.delete.setVisibility(View.VISIBLE);
            holder.add.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> presenter.view.onImageClick(holder.getAdapterPosition()));
        holder.delete.setOnClickListener(v -> presenter.deleteImage(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        int size = presenter.getImages().size();
        return size >= presenter.getMaxImageCount() ? size : size + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View delete;
        public View add;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_report_image);
            delete = itemView.findViewById(R.id.iv_report_delete);
            add = itemView.findViewById(R.id.tv_report_add);
        }
    }
}
