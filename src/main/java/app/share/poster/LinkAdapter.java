package app.share.poster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.InviteShare;

import c.m.m.share.R;

import java.util.List;

/**
 * 可分享的链接（图标、标题、标语），点一条选中
 */
public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkHolder> {
    public Context context;
    public List<InviteShare> links;
    public ImageLoader imageLoader = new ImageLoader(-1);
    public int selectedIndex = 0;

    public LinkAdapter(Context context, List<InviteShare> links) {
        this.context = context;
        this.links = links;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public LinkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinkHolder(LayoutInflater.from(context).inflate(R.layout.item_share_link, parent, false));
    }

    @Override
    public void onBindViewHolder(final LinkHolder holder, int position) {
        InviteShare share = links.get(position);
        imageLoader.displayImage(share.getIcon_url(), holder.iconView);
        holder.titleView.setText(share.getTitle());
        holder.sloganView.setText(share.getSlogan());
        holder.itemView.setSelected(position == selectedIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index >= 0) {
                    selectedIndex = index;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return links == null ? 0 : links.size();
    }

    public static class LinkHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView sloganView;

        public LinkHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            titleView = view.findViewById(R.id.tv_title);
            sloganView = view.findViewById(R.id.tv_content);
        }
    }
}
