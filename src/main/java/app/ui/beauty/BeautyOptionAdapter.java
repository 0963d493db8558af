/*
 * Shows the beauty option tabs, one per key held by BeautyPresenter, and keeps the highlighted tab
 * in step with the presenter's selected index. The presenter owns both the key list and the
 * selection. The item count comes from its keys, each bind looks up its key by position, and a
 * click stores the new index in the presenter before the previously selected tab is redrawn.
 */
package app.ui.beauty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.R;
import com.app.util.DisplayHelper;

import app.calldialog.presenter.BeautyPresenter;

/**
 *
 * 美颜选项卡的适配器
 *
 */
public class BeautyOptionAdapter extends RecyclerView.Adapter<BeautyOptionAdapter.BeautyOptionViewHolder> {

    public Context context;
    public BeautyPresenter presenter;

    public BeautyOptionAdapter(Context context, BeautyPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }


    @Override
    public BeautyOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_beauty_options, parent, false);
        return new BeautyOptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return presenter.getKeys().size();
    }

    @Override
    public void onBindViewHolder(BeautyOptionViewHolder holder, int position) {
        final String key = presenter.getKey(position);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Each tab takes a quarter of the screen width, so four fit across. On a screen 1080
        // pixels wide, each tab is 270 pixels.
        lp.width = DisplayHelper.getWidthPixels() / 4;
        holder.itemView.setLayoutParams(lp);

        // Keys other than the three known ones keep these defaults: the lightening icon with the
        // smoothness label.
        int iconResId = R.drawable.tab_lightening;
        Drawable ic = context.getResources().getDrawable(iconResId);
        String type = context.getResources().getString(R.string.smoothness);
        if("smoothness".equals(key)) {
            type = context.getResources().getString(R.string.smoothness);
            ic = context.getResources().getDrawable(R.drawable.tab_smoothness);
        } else if("lightening".equals(key)) {
            type = context.getResources().getString(R.string.lightening);
            ic = context.getResources().getDrawable(R.drawable.tab_lightening);
        } else if("redness".equals(key)) {
            type = context.getResources().getString(R.string.redness);
            ic = context.getResources().getDrawable(R.drawable.tab_redness);
        }

        holder.tabView.setCompoundDrawablesWithIntrinsicBounds(null, ic, null, null);
        holder.tabView.setText(type);

        // Selection is decided by comparing this key to the key at the presenter's current index,
        // so the highlight is rebuilt from the presenter on every bind.
        if(TextUtils.equals(key, presenter.getKey(presenter.getIndex()))) {
            holder.tabView.setSelected(true);
        } else {
            holder.tabView.setSelected(false);
        }

        holder.tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked tab is highlighted directly. Rebinding the old index then clears
                // that tab's highlight, because the presenter now points at the new one. If the
                // same tab is clicked again, the rebind simply selects it once more.
                holder.tabView.setSelected(true);
                int prevIndex = presenter.getIndex();
                presenter.selectIndex(position);
                notifyItemChanged(prevIndex);
            }
        });
    }

    public class BeautyOptionViewHolder extends RecyclerView.ViewHolder {
        public TextView tabView;
        public BeautyOptionViewHolder(View itemView) {
            super(itemView);
            // 获取此item的选项卡控件
            tabView = itemView.findViewById(R.id.tv_tab);
        }
    }

}
