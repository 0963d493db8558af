package goddess;

import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;

import executor.AppExecutors;

/**
 * 申请视频女神：取我的资料看各项条件（头像、真人认证、视频封面、相册），上传头像，提交申请
 */
public class FamilyRoomView extends BasePresenter {
    public VideoGoddessView view;
    public User user;

    public FamilyRoomView(VideoGoddessView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser() {
        return user != null ? user : getUser2();
    }

    public void loadUserInfo() {
        ApiLocator.getAccountApi().loadSelfInfo(new RequestDataCallback<User>(false, true, this) {
            @Override
            public void dataCallback(User p) {
                if (!checkProtocol(p, true)) {
                    return;
                }
                if (p.isErrorNone()) {
                    user = p;
                    BaseRuntimeData.getInstance().setUser(p);
                    view.onUserInfoLoaded(p);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    public void applyVideoGoddess() {
        view.showProgress();
        ApiLocator.getAccountApi().applyVideoGoddess(new RequestDataCallback<BaseProtocol>(false, true, this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                view.hideProgress();
                if (!checkProtocol(p, true)) {
                    return;
                }
                if (p.isErrorNone()) {
                    getUser().setVideo_goddess_status(0);
                    view.onVideoGoddessApplied(p);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    /**
     * 选好的头像图片上传后设为新头像（进入审核）
     */
    public void uploadImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        view.showProgress();
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                final String url = ApiLocator.getMediaApi().uploadFile(path, "user");
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            view.hideProgress();
                            view.showToast("上传失败");
                            return;
                        }
                        updateAvatar(url);
                    }
                });
            }
        });
    }

    private void updateAvatar(String url) {
        ApiLocator.getAccountApi().updateAvatar(url, new RequestDataCallback<GeneralResultP>(false, true, this) {
            @Override
            public void dataCallback(GeneralResultP p) {
                view.hideProgress();
                if (!checkProtocol(p, true)) {
                    return;
                }
                if (p.isErrorNone()) {
                    getUser().setAvatar_status(0);
                    view.onAvatarUpdated();
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }
}
