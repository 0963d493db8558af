/*
 * Shows the recover-account dialog for one user on the current activity, moving itself to the main
 * thread first when run elsewhere. The dialog is stored on the PageNavigator through
 * setRecoverDialog before its callback is attached and it is shown. That callback then answers the
 * buttons using this task's navigator and user.
 */
package app.navigation;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.Util;

import executor.AppExecutors;
import popup.RecoverAccountDialog;

public class ReportDialogTask implements Runnable {
    public final PageNavigator pageNavigator;
    public final User user;

    @Override
    public void run() {
        // 弹窗只能在主线程创建
        if (!Util.isMainThread()) {
            // Reposts this same task, so every check runs again on the main thread.
            AppExecutors.getInstance().mainThread().execute(this);
            return;
        }
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // With no current activity, nothing is created, stored or shown.
        if (currentActivity == null) {
            return;
        }
        PageNavigator.setRecoverDialog(this.pageNavigator, new RecoverAccountDialog(currentActivity, this.user));
        this.pageNavigator.recoverDialog.setCallback(new ReportDialogCallback(this, currentActivity));
        this.pageNavigator.recoverDialog.show();
    }

    public ReportDialogTask(PageNavigator pageNavigator2, User user2) {
        this.pageNavigator = pageNavigator2;
        this.user = user2;
    }
}
