package mvp;

import app.view.BaseView;

/**
 * 显示/隐藏加载进度
 */
public class LoadingViewHelper {

    public static void setLoadingVisible(BaseView view, boolean isShow) {
        if (isShow) {
            ViewHelper.showProgress(view);
        } else {
            view.hideProgress();
        }
    }
}
