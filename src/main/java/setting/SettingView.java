/*
 * Callbacks the settings presenter needs: menu taps and user refresh.
 */
package setting;

import app.view.BaseView;

import com.app.model.protocol.bean.Menu;

public interface SettingView extends BaseView {

	void onMenuClicked(Menu menu);

	/**
	 * 刷新
	 */
	void refreshUserInfo();
}
