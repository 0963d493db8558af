package app.accountsetting;

import com.app.model.protocol.bean.Menu;

import setting.SettingMenuAdapter;
import setting.SettingPresenter;
import setting.SettingView;

/**
 * 账号与安全的菜单行，行的样式同设置页
 */
public class AccountSettingAdapter extends SettingMenuAdapter {

    public AccountSettingAdapter(final AccountSettingPresenter presenter) {
        super(new SettingPresenter(new SettingView() {
            @Override
            public void onMenuClicked(Menu menu) {
                presenter.view.onMenuClick(menu);
            }

            @Override
            public void refreshUserInfo() {
                presenter.view.refresh();
            }
        }));
    }
}
