package speeddating;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SpeedDating;

/**
 * 速配匹配中：显示首页开始速配时服务器给的匹配信息；离开时告诉服务器关闭或转到后台等待
 */
public class SpeedDatingPresenter extends BasePresenter {
    public FamilyRoomView view;
    public String speedType;

    public SpeedDatingPresenter(FamilyRoomView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setSpeedType(String speedType) {
        this.speedType = speedType;
    }

    public void startMatch() {
        SpeedDating speedDating = getNavigator().readStoredValue("speed_dating_obj", true);
        if (speedDating != null) {
            view.showSpeedDating(speedDating);
            return;
        }
        ApiLocator.getPaymentApi().requestSpeedDatingStatus(speedType, new RequestDataCallback<SpeedDating>(false, true, this) {
            @Override
            public void dataCallback(SpeedDating p) {
                if (!checkProtocol(p, true)) {
                    view.onClose();
                    return;
                }
                if (p.isErrorNone()) {
                    view.showSpeedDating(p);
                } else {
                    view.showToast(p.getError_reason());
                    view.onClose();
                }
            }
        });
    }

    /**
     * @param action close 停止匹配，wait 转到后台继续匹配
     */
    public void exitMatch(String action) {
        ApiLocator.getPaymentApi().requestSpeedDating(speedType, action, new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating p) {
                if (p != null && !p.isErrorNone()) {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }
}
