/*
 * Runs a settings panel with a do-not-disturb switch, a menu list and rows for cover video, video
 * price and beauty settings. onCreateContent reads the presenter's user to seed the switch and
 * price text, registers for EventBus events and loads menus; onDestroy unregisters. Turning the
 * switch on first opens a notice dialog: only confirming calls setDisturb(true), while cancelling
 * or dismissing turns the switch back off. The price row asks the presenter to load prices, then
 * showPriceOptions builds a picker and showPriceConfirm a confirmation dialog that calls
 * updatePrice. Switch changes made in code use setCheckedImmediatelyNoEvent, so the change
 * listener does not fire again.
 */
package c.m.setting;

import app.setting.GoddessSettingMenuAdapter;
import app.setting.GoddessSettingPresenter;
import app.setting.GoddessSettingView;

import app.dialog.CallbackHelper;
import app.dialog.ConfirmDialog;

import app.image.BasePresenter2;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.p2pvideo.R;

import cn.qqtheme.framework.picker.SinglePicker;

import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import executor.AppExecutors;

public class CMMGoddessSettingWidget extends BaseWidget implements GoddessSettingView {

	public SwitchButton switchButton;
	public RecyclerView recyclerView;
	public GoddessSettingMenuAdapter adapter;
	/**
	 * Set when the notice dialog is cancelled or confirmed, so the dismiss listener turns the
	 * switch off only when the dialog closes without either choice.
	 */
	public boolean disturbConfirmed = false;
	/**
	 * Skips a redraw on the first resume, because onCreateContent has just attached a new adapter.
	 */
	public boolean firstResume = true;
	public TextView priceStateText;
	public GoddessSettingPresenter presenter;

	public CMMGoddessSettingWidget(Context context) {
		super(context);
	}

	public CMMGoddessSettingWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CMMGoddessSettingWidget(Context context, AttributeSet attrs,
								   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void showUser(User user) {

	}

	@Override
	public void showMenus(List<TabMenu> menus) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showDisturbStatus(int status) {
		if (status == 0) { // 关闭
			switchButton.setCheckedImmediatelyNoEvent(false);
		} else if (status == 1) {// 打开
			switchButton.setCheckedImmediatelyNoEvent(true);
		} else if (status == 2) {
			switchButton.setCheckedImmediatelyNoEvent(
					!switchButton.isChecked());
		}
	}

	@Override
	public void addViewAction() {
		switchButton.setOnCheckedChangeListener(checkedChangeListener);
		findViewById(R.id.rl_cover_video).setOnClickListener(clickListener);
		findViewById(R.id.rl_video_price).setOnClickListener(clickListener);
		findViewById(R.id.rl_beauty_setting).setOnClickListener(clickListener);
	}

	public final void showPriceConfirm(final UserOptionP.Price price) {
		// subMessage stays empty for paid prices, so only the free case gets a second line.
		String message = "", subMessage = "";
		if (price.getPrice() == 0) {
			message = "视频约会价格确定设置免费？";
			subMessage = "设置免费后对方主动视频没收益";
		} else {
			// For a price of 30 the message embeds 30 as the per-minute diamond amount.
			message =
					"视频约会价格确定设置" + price.getPrice() + "钻石/分钟吗？";
		}
		ConfirmDialog confirmDialog =
				new ConfirmDialog(mActivity, message, subMessage, "",
						new ConfirmDialog.Callback() {
							@Override
							public void onExtra(String value) {
								CallbackHelper.onExtra(this, value);
							}

							@Override
							public void onCancel(String value) {

							}

							@Override
							public void onConfirm(String value,
												  String inputValue) {
								// The price object picked from the options is sent under the key
								// "video_dating_price".
								presenter.updatePrice("video_dating_price",
										price);
							}
						});
		confirmDialog.setCancelText("再想想");
		confirmDialog.show();
	}

	@Override
	public void onPriceUpdated(String key, User user) {
		// The key is ignored; the label is rewritten from the user the presenter returns.
		setText(R.id.tv_video_price_state, user.getVideo_dating_price_text());
	}

	@Override
	public void showPriceOptions(final List<UserOptionP.Price> prices) {
		if (prices == null) {
			return;
		}
		List<String> priceOptions = new ArrayList<>();
		// The preselected row is found by checking whether the current price text contains each
		// option's text.
		String currentPriceText = presenter.getUser().getVideo_dating_price_text();
		int currentPosition = 0;
		for (int i = 0; i < prices.size(); i++) {
			String text = prices.get(i).getPrice_text();
			priceOptions.add(text);
			// When several options match, the last index wins; when none match, the picker opens
			// on index 0.
			if (currentPriceText.contains(text)) {
				currentPosition = i;
			}
		}

		SinglePicker picker = new SinglePicker<>(mActivity, priceOptions);
		picker.setSelectedIndex(currentPosition);
		picker.setLineSpaceMultiplier(3.0f);
		picker.setDividerColor(0xffaeaeae);
		picker.setCancelTextColor(0xff999999);
		picker.setCancelVisible(false);
		picker.setSubmitTextColor(0xff0071fb);
		picker.setTextColor(0xff333333);
		picker.setTopLineVisible(true);
		picker.setTopLineColor(0xff999999);
		picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
			@Override
			public void onItemPicked(int index, String item) {
				// priceOptions was filled in the same order as prices, so the picked index maps
				// straight back to its price object.
				showPriceConfirm(prices.get(index));
			}
		});

		picker.show();
	}

	@Override
	public void onCreateContent() {
		loadLayout(R.layout.cmm_widget_goddess_setting);
		switchButton = (SwitchButton) findViewById(R.id.sb_switch);
		User user = presenter.getUser();
		// The switch is seeded without an event, so opening the panel never shows the notice
		// dialog.
		switchButton.setCheckedImmediatelyNoEvent(
				user.getDisturb_status() == 1);
		priceStateText = (TextView) findViewById(R.id.tv_video_price_state);
		priceStateText.setText(user.getVideo_dating_price_text());

		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


		recyclerView.setAdapter(adapter = new GoddessSettingMenuAdapter(presenter));
		// EventBus throws if an object registers twice, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		presenter.loadMenus();
	}

	@Override
	public BasePresenter2 getPresenter() {
		if (presenter == null) {
			presenter = new GoddessSettingPresenter(this);
		}
		return presenter;
	}


	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Integer n) {
		// event 26 re-syncs the switch with the runtime user's disturb status
		if (n.intValue() == 26) {
			if (switchButton != null) {
				switchButton.setCheckedImmediatelyNoEvent(
						BaseRuntimeData.getInstance().getUser()
								.getDisturb_status() == 1);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Subscribes to user updates again on every resume.
		presenter.subscribeUser();
		if (!firstResume) {
			adapter.notifyDataSetChanged();
		}
		firstResume = false;
	}

	/**
	 * 开启免打扰弹窗提示
	 */
	 public final void showDisturbNotice() {
		// Reset for each dialog so that an earlier confirmation does not stop this dialog's
		// dismiss handling.
		disturbConfirmed = false;
		ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.open_disturb_notice), "open_disturb", new ConfirmDialog.Callback() {
			@Override
			public void onExtra(String value) {
				CallbackHelper.onExtra(this, value);
			}

			@Override
			public void onCancel(String value) {
				disturbConfirmed = true;
				switchButton.setCheckedImmediatelyNoEvent(false);
			}

			@Override
			public void onConfirm(String value, String inputValue) {
				disturbConfirmed = true;
				presenter.setDisturb(true);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!disturbConfirmed) {
					switchButton.setCheckedImmediatelyNoEvent(false);
				}
			}
		});
		dialog.show();
	}


	public CompoundButton.OnCheckedChangeListener checkedChangeListener =
			new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					// The switch already shows "on" while the dialog is open; turning it off is
					// sent to the presenter at once, with no dialog.
					if (isChecked) {
						showDisturbNotice();
					} else {
						presenter.setDisturb(isChecked);
					}
				}
			};

	public android.view.View.OnClickListener clickListener =
			new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {
					if (v.getId() == R.id.rl_cover_video) { // 封面视频
						// A nonzero cover status opens the cover video page; status 0 shows a
						// toast instead.
						if (presenter.getUser().getCover_status() != 0) {
							presenter.getRouter().openCoverVideoPage();
						} else {
							showToast("封面视频审核中");
						}
					} else if (v.getId() == R.id.rl_video_price) { // 视频定价
						// The picker appears later, once showPriceOptions receives the price list.
						presenter.loadPrices();
					} else if (v.getId() == R.id.rl_beauty_setting){
						presenter.loadPluginUpdate();
					}
				}
			};

}
