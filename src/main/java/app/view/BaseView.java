package app.view;

import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.core.R$string;
import com.app.model.RuntimeData;

/**
 * Presenter 操作的界面：提示、进度与网络错误
 */
public interface BaseView {

    default void showToast(String msg) {
        Toast.makeText(RuntimeData.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    default void showToast(int resId) {
        showToast(RuntimeData.getInstance().getContext().getString(resId));
    }

    default void requestDataFinish() {
    }

    default void requestDataFail(String msg) {
        showToast(msg);
    }

    default void showProgress() {
        showProgress(R$string.loading, true, false);
    }

    default void showProgress(int resId, boolean cancelable, boolean cancelOnTouchOutside) {
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (activity != null) {
            activity.showProgress(resId, cancelable, cancelOnTouchOutside);
        }
    }

    default void showLoading() {
        showProgress();
    }

    default void hideProgress() {
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (activity != null) {
            activity.hideProgress();
        }
    }

    default void netUnable() {
        showToast(R$string.net_unable);
    }

    default void netUnablePrompt() {
        showToast(R$string.net_unable_prompt);
    }
}
