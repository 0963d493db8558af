package perfectinfo;

import android.content.Intent;
import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;
import executor.AppExecutors;

/**
 * 完善资料：性别、年龄、昵称、头像、邀请码
 */
public class ToqPerfectPresenter extends BasePresenter {
    public ToqPerfectView view;
    public User user;

    public ToqPerfectPresenter(ToqPerfectView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    //以当前登录用户为底稿
    public void initUser(User loginUser) {
        user = new User();
        user.setId(loginUser.getId());
        user.setSex(loginUser.getSex());
        user.setAge(loginUser.getAge());
        user.setNickname(loginUser.getNickname());
        user.setAvatar_url(loginUser.getAvatar_url());
    }

    //正在填写的资料
    @Override
    public User getUser() {
        return user;
    }

    //换一个昵称（服务器随机给一个，放在 error_reason 里）
    public void changeAnotherOne() {
        ApiLocator.getAccountApi().updateNickname(user == null ? "" : String.valueOf(user.getSex()), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                if (checkProtocol(p, true) && p.isSuccess()) {
                    view.setNickname2(p.getError_reason());
                }
            }
        });
    }

    //本地头像先上传，再保存资料
    public void uploadAvatar() {
        view.showProgress();
        final String path = user.getAvatar_url();
        AppExecutors.getInstance().networkIO().execute(() -> {
            final String url = ApiLocator.getMediaApi().uploadFile(path, "user");
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (TextUtils.isEmpty(url)) {
                    view.hideProgress();
                    view.showToast("头像上传失败，请重试");
                    return;
                }
                user.setAvatar_url(url);
                saveProfile();
            });
        });
    }

    public void saveProfile() {
        view.showProgress();
        ApiLocator.getAccountApi().updateUserField(user, user.getInvitation_code(), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User p) {
                view.hideProgress();
                if (!checkProtocol(p, true)) {
                    return;
                }
                if (p.isSuccess()) {
                    BaseRuntimeData.getInstance().setUser(p);
                    view.goToMain();
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    public Intent getMainIntent() {
        return new Intent(RuntimeData.getInstance().getContext(), getMainActivityClass());
    }
}
