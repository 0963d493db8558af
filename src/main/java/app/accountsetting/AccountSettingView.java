package app.accountsetting;

import app.view.BaseView;

import com.app.model.protocol.bean.Menu;

public interface AccountSettingView extends BaseView {
    void refresh();

    void onMenuClick(Menu menu);
}
