package baseview;

import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.core.R$string;
import com.app.model.RuntimeData;

import app.view.BaseView;

/**
 * BaseView 的默认实现（提示、进度框、网络错误），供自己实现 BaseView 的控件转调
 */
public class ViewHelper {

    public static void startRequestData(BaseView view) {
    }

    public static void requestDataFinish(BaseView view) {
        hideProgress(view);
    }

    public static void requestDataFail(BaseView view, String message) {
        showToast(view, message);
    }

    public static void showToast(BaseView view, String message) {
        if (message == null || message.length() == 0) {
            return;
        }
        Toast.makeText(RuntimeData.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(BaseView view, int resId) {
        showToast(view, RuntimeData.getInstance().getContext().getString(resId));
    }

    public static void showProgress(BaseView view) {
        showProgress(view, R$string.loading, true, false);
    }

    public static void showProgress(BaseView view, int resId, boolean cancelable, boolean cancelOnTouchOutside) {
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (activity != null) {
            activity.showProgress(resId, cancelable, cancelOnTouchOutside);
        }
    }

    public static void hideProgress(BaseView view) {
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (activity != null) {
            activity.hideProgress();
        }
    }

    public static void netUnable(BaseView view) {
        showToast(view, R$string.net_unable);
    }

    public static void netUnablePrompt(BaseView view) {
        showToast(view, R$string.net_unable_prompt);
    }
}
