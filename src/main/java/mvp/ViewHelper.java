package mvp;

import com.app.core.R$string;
import com.app.model.RuntimeData;

import app.view.BaseView;

/**
 * 界面的通用做法：进度、提示、网络错误
 */
public class ViewHelper {

    public static void showProgress(BaseView view) {
        view.showProgress(R$string.loading, true, false);
    }

    public static void showToast(BaseView view, int resId) {
        view.showToast(RuntimeData.getInstance().getContext().getString(resId));
    }

    public static void startRequestData(BaseView view) {
        showProgress(view);
    }

    public static void requestDataFinish(BaseView view) {
        view.hideProgress();
    }

    public static void netUnablePrompt(BaseView view) {
        showToast(view, R$string.net_unable_prompt);
    }

    public static void netUnable(BaseView view) {
        view.hideProgress();
        showToast(view, R$string.net_unable);
    }

    public static void requestDataFail(BaseView view, String message) {
        view.hideProgress();
        view.showToast(message);
    }
}
