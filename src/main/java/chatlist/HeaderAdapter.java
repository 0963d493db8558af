package chatlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Menu;
import com.bravatro.kiwi.R;
import com.fenmevio.msblkn.ChatListPresenter;

import java.util.List;

import app.image.ImageLoader;

/**
 * 消息页头部：第一格是广告（有时），其余是菜单（小助手、谁看过我……）带角标
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_MENU = 2;
    public final ChatListPresenter presenter;
    public final ImageLoader imageLoader = new ImageLoader(-1);

    public HeaderAdapter(ChatListPresenter presenter) {
        this.presenter = presenter;
    }

    /** 角标：0 不显示，超过 99 显示 99+ */
    public void setCategoryBadge(TextView badge, int count) {
        if (badge == null) {
            return;
        }
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public int getItemViewType(int position) {
        return presenter.getMenuItems().get(position).getBanner() != null ? TYPE_BANNER : TYPE_MENU;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_BANNER ? R.layout.item_chat_list_banner : R.layout.item_chat_list_menu;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Menu menu = presenter.getMenuItems().get(position);
        if (menu.getBanner() != null) {
            bindBanners((LinearLayout) holder.itemView.findViewById(R.id.ll_banner), menu.getBanner());
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(menu.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.tv_sub_title)).setText(menu.getSub_title());
        ImageView icon = holder.itemView.findViewById(R.id.iv_icon);
        if (menu.getIcon() != null && !menu.getIcon().isEmpty()) {
            imageLoader.displayImage(menu.getIcon(), icon);
        }
        setCategoryBadge((TextView) holder.itemView.findViewById(R.id.tv_unread_count), menu.getTip_num());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.view.onMenuClick(position);
            }
        });
    }

    private void bindBanners(LinearLayout container, List<Banner> banners) {
        container.removeAllViews();
        container.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        for (final Banner banner : banners) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(image, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            imageLoader.displayImage(banner.getImage_url(), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openUrl(banner.getRedirect_url());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getMenuItems() == null ? 0 : presenter.getMenuItems().size();
    }
}
