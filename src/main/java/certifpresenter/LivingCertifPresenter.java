package certifpresenter;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 真人认证说明页：刷新自己的认证状态，记住选的认证照片
 */
public class LivingCertifPresenter extends BasePresenter {
    public LivingCertifView view;
    public String authImage;

    public LivingCertifPresenter(LivingCertifView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setAuthImage(String authImage) {
        this.authImage = authImage;
    }

    public String getAuthImage() {
        return authImage;
    }

    public void loadAuthInfo() {
        ApiLocator.getAccountApi().loadSelfInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkProtocol(user, false) && user.isSuccess()) {
                    BaseRuntimeData.getInstance().setUser(user);
                }
            }
        });
    }
}
