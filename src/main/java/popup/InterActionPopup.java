package popup;

import android.content.Context;
import android.view.Gravity;

import com.app.model.protocol.bean.InterAction;

/**
 * 顶部互动提示：与互动弹窗内容相同，贴在屏幕顶部，5 秒后自己收起
 */
public class InterActionPopup extends InterActionDialog {
    public static final long DURATION = 5000L;

    public InterActionPopup(Context context, InterAction interAction) {
        super(context, interAction, Gravity.TOP);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, DURATION);
    }
}
