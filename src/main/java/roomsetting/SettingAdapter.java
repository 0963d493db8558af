package roomsetting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.lantaren.R;

import java.util.ArrayList;
import java.util.List;

import baseadapter.ViewHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import roomitem.FamilyRoomView;

/**
 * 语音房设置面板：标题行 + 四列功能格子
 */
public class SettingAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;

    public List<FamilyRoomView> items = new ArrayList<>();
    public Function4<ViewHolder, FamilyRoomView, Integer, View, Unit> itemClickHandler;

    public void setItems(List<FamilyRoomView> items) {
        this.items = items;
    }

    public void setItemClickHandler(Function4<ViewHolder, FamilyRoomView, Integer, View, Unit> itemClickHandler) {
        this.itemClickHandler = itemClickHandler;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isFullSpan() ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TITLE ? R.layout.item_voice_room_setting_title : R.layout.item_voice_room_setting;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FamilyRoomView item = items.get(position);
        TextView titleView = holder.getView(R.id.tv_title);
        titleView.setText(item.getTitle());
        if (item.isFullSpan()) {
            holder.itemView.setOnClickListener(null);
            return;
        }
        ImageView iconView = holder.getView(R.id.iv_icon);
        int icon = item.getSelected() && item.getSelectedIcon() != 0 ? item.getSelectedIcon() : item.getIcon();
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (itemClickHandler != null && index >= 0) {
                    itemClickHandler.invoke(holder, item, index, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
