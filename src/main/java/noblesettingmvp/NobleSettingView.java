package noblesettingmvp;

import app.view.BaseView;

public interface NobleSettingView extends BaseView {
    void onSwitchSettingResult(String settingName, boolean isOn, boolean error);
}
