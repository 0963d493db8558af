package permission;

import app.view.BaseView;

public interface PermissionSettingView extends BaseView {
    void showItems(String[] array);
}
