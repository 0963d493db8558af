/*
 * Routes the recover-account dialog's two buttons back to the task's PageNavigator. Confirming
 * recovers the task's user by user id. Cancelling opens the cancel-account dialog on the activity
 * the dialog was shown in.
 */
package app.navigation;

import android.app.Activity;

import popup.RecoverAccountDialog;

public class ReportDialogCallback implements RecoverAccountDialog.Callback {
    public final Activity activity;
    public final ReportDialogTask task;

    public ReportDialogCallback(ReportDialogTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.task.pageNavigator.recoverAccount(this.task.user.getUser_id());
    }

    @Override
    public void onCancel() {
        this.task.pageNavigator.showCancelAccountDialog(this.activity, this.task.user);
    }
}
