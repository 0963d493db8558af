package popup;

import android.app.Activity;

import com.app.model.protocol.bean.TipPopup;

/**
 * 加入家族超过成员上限的提示：标题、内容与按钮（按钮打开 client_url）
 */
public class JoinFamilyLimitDialog extends PopupDialog {

    public JoinFamilyLimitDialog(Activity activity, TipPopup tipPopup) {
        super(activity, tipPopup);
    }
}
