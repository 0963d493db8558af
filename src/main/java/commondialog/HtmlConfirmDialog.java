package commondialog;

import android.content.Context;
import android.text.Html;
import android.view.View;

import app.dialog.ConfirmDialog;


/**
 * 内容为 html（带颜色的昵称等）的确认框；showCancel 为 false 时只有确认
 */
public class HtmlConfirmDialog extends ConfirmDialog {

    public HtmlConfirmDialog(Context context, String html, boolean showCancel) {
        super(context, "", html, "", (Callback) null);
        contentView.setText(Html.fromHtml(html));
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    public void setConfirmListener(listener.ConfirmCallback confirmListener) {
        this.confirmCallback = confirmListener;
    }
}
