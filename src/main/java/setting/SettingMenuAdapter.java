/*
 * Shows the user's settings menu as list rows, copying the menu list from the presenter's user
 * once, when the adapter is built. Each row gets a title, an optional subtitle, and a state label
 * chosen by the menu's url. The divider is hidden on the last row, and a tap is passed to the
 * presenter, which forwards it to the view.
 */
package setting;

import android.text.TextUtils;
import android.view.View;

import c.m.m.mysetting.R;

import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

public class SettingMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
	public SettingPresenter presenter;
	public List<Menu> menus;

	public SettingMenuAdapter(SettingPresenter presenter) {
		this.presenter = presenter;
		menus = new ArrayList<>();
		// A null menu list leaves the adapter empty, with an item count of 0.
		if (presenter.getUser().getSetting_menus() != null)
			menus.addAll(presenter.getUser().getSetting_menus());
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_setting_menu_cmm;
	}

	@Override
	public int getItemCount() {
		return menus.size();
	}

	@Override
	public void onBindItem(BaseViewHolder holder, int position) {
		final Menu menu = menus.get(position);
		holder.setText(R.id.tv_title, menu.getTitle());

		if (!TextUtils.isEmpty(menu.getSub_head())) {
			holder.setText(R.id.tv_sub_title, menu.getSub_head());
			holder.setViewVisibility(R.id.tv_sub_title, View.VISIBLE);
		} else {
			holder.setViewVisibility(R.id.tv_sub_title, View.GONE);
		}
		// The state label is visible by default. The fee-setting url and any unrecognised url
		// switch it to INVISIBLE, which keeps its space in the row.
		holder.setViewVisibility(R.id.tv_state, View.VISIBLE);
		User user = presenter.getUser();
		// A bound mobile shows the number in the muted colour; an unbound one shows the "unbind"
		// string in the highlight colour.
		if (TextUtils.equals(menu.getUrl(), "app://users/bind_mobile")) {
			if (user.isIs_bind_mobile()) {
				holder.setTextColor(R.id.tv_state, 0xff999999);
				holder.setText(R.id.tv_state, user.getMobile());
			} else {
				holder.setText(R.id.tv_state, getContextString(R.string.unbind));
				holder.setTextColor(R.id.tv_state, 0xffff792e);
			}
		} else if (TextUtils.equals(menu.getUrl(), "app://users/cover_video")) {
			holder.setText(R.id.tv_state, user.getCover_status_text());
			// Statuses -1 and 2 use the highlight colour and 0 has its own colour; any other value
			// leaves the text colour unchanged.
			if (user.getCover_status() == -1) {
				holder.setTextColor(R.id.tv_state, 0xffff792e);
			} else if (user.getCover_status() == 0) {
				holder.setTextColor(R.id.tv_state, 0xffec7800);
			} else if (user.getCover_status() == 1) {
				holder.setTextColor(R.id.tv_state, 0xff999999);
			} else if (user.getCover_status() == 2) {
				holder.setTextColor(R.id.tv_state, 0xffff792e);
			}
		} else if (TextUtils.equals(menu.getUrl(), "app://users/fee_set")) {
			holder.setViewVisibility(R.id.tv_state, View.INVISIBLE);
		} else if(TextUtils.equals(menu.getUrl(), "app://users/bind_weixin")) {
			// This follows the same bound or unbound pattern as the mobile row, showing the WeChat
			// nickname when bound.
			if(user.isIs_bind_weixin()){
				holder.setTextColor(R.id.tv_state, 0xff999999);
				holder.setText(R.id.tv_state, user.getWeixin_nickname());
			}else{
				holder.setText(R.id.tv_state, getContextString(R.string.unbind));
				holder.setTextColor(R.id.tv_state, 0xffff792e);
			}
		}else{
			holder.setViewVisibility(R.id.tv_state, View.INVISIBLE);
		}
		// For example, with 5 menus only position 4 hides its divider. This is set in both
		// branches because row views are reused.
		if(position==menus.size()-1){
			holder.setViewVisibility(R.id.view_line,  View.GONE);
		}else{
			holder.setViewVisibility(R.id.view_line,  View.VISIBLE);
		}
		// The row's menu is captured as final, so the tap reports this row even after the view is
		// reused.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.onMenuSelected(menu);
			}
		});
	}
}
