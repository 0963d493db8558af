package notificationsettingmvp;

import app.view.BaseView;

public interface NotificationSettingView extends BaseView {
    void onNotifySettingFailed(String settingName, boolean isOn);

    void onNotifySettingResult(String msg, boolean isSuccess);
}
