package person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.AppMenu;

import java.util.List;

import app.image.ImageLoader;
import qen.izam.uzinmo.R;

/**
 * "我的"页面菜单（顶部宫格 / 下方列表或宫格）
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    public PersonPresenter presenter;
    public boolean top;
    public boolean gridMode;
    public ImageLoader imageLoader = new ImageLoader(-1);

    public MenuAdapter(PersonPresenter presenter, boolean top) {
        this.presenter = presenter;
        this.top = top;
        this.gridMode = top;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public List<AppMenu> getMenus() {
        return presenter.getMenus(top);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = gridMode ? R.layout.item_person_menu_grid : R.layout.item_person_menu;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AppMenu menu = getMenus().get(position);
        holder.title.setText(menu.getTitle());
        if (menu.getIcon_url() != null && !menu.getIcon_url().isEmpty()) {
            imageLoader.displayImage(menu.getIcon_url(), holder.icon);
        }
        if (holder.tip != null) {
            holder.tip.setVisibility(menu.getTip_num() > 0 ? View.VISIBLE : View.GONE);
            holder.tip.setText(String.valueOf(menu.getTip_num()));
        }
        holder.itemView.setOnClickListener(v -> presenter.onMenuClick(menu));
    }

    @Override
    public int getItemCount() {
        return getMenus().size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView tip;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_menu_icon);
            title = itemView.findViewById(R.id.tv_menu_title);
            tip = itemView.findViewById(R.id.tv_menu_tip);
        }
    }
}
