package popup;

import android.app.Activity;

import com.app.model.protocol.bean.TipPopup;

/**
 * 首充礼包弹窗：标题、内容与按钮（按钮打开 client_url）
 */
public class FirstRechargeDialog extends PopupDialog {

    public FirstRechargeDialog(Activity activity, TipPopup tipPopup) {
        super(activity, tipPopup);
    }
}
