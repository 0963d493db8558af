package popup;

import android.app.Activity;

import com.app.model.protocol.bean.TipPopup;

/**
 * 爱情树弹窗：标题、内容与按钮（按钮打开 client_url）
 */
public class LoveTreeDialog extends PopupDialog {

    public LoveTreeDialog(Activity activity, TipPopup tipPopup) {
        super(activity, tipPopup);
    }
}
