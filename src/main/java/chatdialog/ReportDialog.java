package chatdialog;

import android.app.Activity;

/**
 * 审核版聊天页：写一段举报说明
 */
public class ReportDialog extends InputDialog {
    public ReportDialogListener listener;

    /** 举报框回调 */
    public interface ReportDialogListener {
        void onReportSubmit(String report);

        void onDismiss();
    }

    public ReportDialog(Activity activity, ReportDialogListener listener) {
        super(activity);
        this.listener = listener;
        setTitle("举报");
        setLimits("请描述举报原因", 100, 1);
    }

    @Override
    public void onConfirm(String text) {
        dismiss();
        if (listener != null) {
            listener.onReportSubmit(text);
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
