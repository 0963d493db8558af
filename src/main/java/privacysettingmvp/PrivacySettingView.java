package privacysettingmvp;

import app.view.BaseView;

public interface PrivacySettingView extends BaseView {
    void onSwitchSettingResult(String settingName, boolean isOn, boolean error);

    void onSaveResult(boolean isSuccess);

    void onMyGuardTipChanged(boolean isVisible);

    void onHideMyGuardResult(boolean status);

    void onHideCharmResult(boolean status);

    void onUpdateResult(boolean isSuccess);

    void onHideGiftResult(boolean status);
}
