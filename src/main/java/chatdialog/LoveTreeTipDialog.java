package chatdialog;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;

import app.dialog.TipDialog;

/**
 * 爱情树说明
 */
public class LoveTreeTipDialog extends TipDialog {

    public LoveTreeTipDialog(Context context, TipPopup tipPopup) {
        super(context, tipPopup == null ? "" : tipPopup.getTitle(), tipPopup == null ? "" : tipPopup.getContent());
    }
}
