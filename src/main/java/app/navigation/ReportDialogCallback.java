package app.navigation;

import android.app.Activity;

import dialog.BatchScheduler;

public class ReportDialogCallback implements BatchScheduler.Callback {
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
