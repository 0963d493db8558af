package callpresenter;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;
import app.view.callback.AgoraDialogView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.util.MLog;

/**
 * 顶部来电条的接听/拒绝：向服务端应答，接听后把通话交给界面
 */
public class DialogPresenter extends BasePresenter {
    public AgoraDialogView view;

    public DialogPresenter(AgoraDialogView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * @param action accept 或 reject
     */
    public void respond(String dialogId, final String action) {
        MLog.r("response:" + action + " " + dialogId);
        ApiLocator.getCallApi().requestAgoraToken(dialogId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog obj) {
                if (!"accept".equals(action) || view == null) {
                    return;
                }
                if (checkProtocol(obj, true)) {
                    if (obj.getError() == 0) {
                        if (obj.isCall()) {
                            view.showAgoraDialog(obj);
                        } else {
                            view.updateAgoraDialog(obj);
                        }
                    } else {
                        view.showToast(obj.getError_reason());
                        view.dismissDialog();
                    }
                }
            }
        });
    }
}
