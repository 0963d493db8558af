/*
 * Shows the setting menus from GoddessSettingPresenter as rows with a title, a status line and a
 * right arrow. The row count and each row are read from the presenter by position. Tapping a row
 * hands that row's menu back to the presenter, which opens its URL if it has one.
 */
package app.setting;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import android.text.TextUtils;
import android.view.View;

import c.m.p2pvideo.R;

import com.app.model.protocol.bean.TabMenu;

public class GoddessSettingMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_goddess_setting_menu;
    }

    @Override
    public int getItemCount() {
        // A null menu list shows no rows.
        return presenter.getMenus()!=null?presenter.getMenus().size():0;
    }

    public GoddessSettingPresenter presenter;

    public GoddessSettingMenuAdapter(GoddessSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        final TabMenu menu = presenter.getMenu(position);
        if(menu==null){
            return;
        }

        holder.setTextOrHide(R.id.tv_title, menu.getTitle());
        holder.setTextOrHide(R.id.tv_state, menu.getSub_head());
        // The divider is hidden only under the last row; with 4 rows, position 3 has none. Both
        // branches set the visibility because holders are recycled.
        if(position==getItemCount()-1){
            holder.setViewVisibility(R.id.view_line, View.GONE);
        }else {
            holder.setViewVisibility(R.id.view_line, View.VISIBLE);
        }
        if(TextUtils.isEmpty(menu.getUrl())){
            // INVISIBLE keeps the arrow's space, so rows without a URL keep the same layout.
            holder.setViewVisibility(R.id.iv_right, View.INVISIBLE);
        }else {
            holder.setViewVisibility(R.id.iv_right, View.VISIBLE);
        }

        // A new listener on each bind captures the menu of the row now shown in this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onMenuClick(menu);
            }
        });
    }
}
