package permission;

import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 权限设置引导页
 */
public class PermissionSettingPresenter extends BasePresenter {
    public PermissionSettingView view;

    public PermissionSettingPresenter(PermissionSettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 引导的设置项
     */
    public void loadData() {
        view.showItems(new String[]{"悬浮窗", "电池优化", "自启动", "通知权限", "未读角标"});
    }
}
