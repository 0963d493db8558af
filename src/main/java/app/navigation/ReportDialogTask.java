package app.navigation;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

import dialog.BatchScheduler;

public class ReportDialogTask implements Runnable {
    public final PageNavigator pageNavigator;
    public final User user;

    @Override
    public void run() {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        PageNavigator.setDialog(this.pageNavigator, new BatchScheduler(currentActivity, this.user));
        PageNavigator.getDialog(this.pageNavigator).setCallback(new ReportDialogCallback(this, currentActivity));
        PageNavigator.getDialog(this.pageNavigator).show();
    }

    public ReportDialogTask(PageNavigator pageNavigator2, User user2) {
        this.pageNavigator = pageNavigator2;
        this.user = user2;
    }
}
