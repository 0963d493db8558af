package base;

import android.content.Context;

import app.dialog.CoreDialog;

/**
 * 自己设内容的对话框基类（视频通话框等）：给定主题，其余同 CoreDialog
 */
public class BaseDialog extends CoreDialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
