package app.kiwi.presenter;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;
import app.view.callback.SignInView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日签到：拉签到日历，签到
 */
public class SignInPresenter extends BasePresenter {
    public SignInView view;
    public List<SignIn> signIns = new ArrayList<>();
    public boolean signing;

    public SignInPresenter(SignInView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadSignInList() {
        ApiLocator.getAccountApi().loadSignInList(new RequestDataCallback<SignInListP>() {
            @Override
            public void dataCallback(SignInListP p) {
                if (view == null || !checkProtocol(p, true)) {
                    return;
                }
                if (p.getError() == 0) {
                    signIns.clear();
                    if (p.getSign_ins() != null) {
                        signIns.addAll(p.getSign_ins());
                    }
                    view.showSignInList(p);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    public void signIn() {
        if (signing) {
            return;
        }
        signing = true;
        ApiLocator.getAccountApi().loadSignInStatus(new RequestDataCallback<SignIn>() {
            @Override
            public void dataCallback(SignIn signIn) {
                signing = false;
                if (view == null || !checkProtocol(signIn, true)) {
                    return;
                }
                if (signIn.getError() == 0) {
                    view.showSignInResult(signIn);
                } else {
                    view.showToast(signIn.getError_reason());
                }
            }
        });
    }

    /**
     * 今天已签到：日历里没有“今日可签”（status 2）的一天
     */
    public boolean isSigned() {
        if (signIns.isEmpty()) {
            return false;
        }
        for (SignIn signIn : signIns) {
            if (signIn.getStatus() == 2) {
                return false;
            }
        }
        return true;
    }

    public int getCount() {
        return signIns.size();
    }

    public SignIn getSignIn(int position) {
        if (position < 0 || position >= signIns.size()) {
            return null;
        }
        return signIns.get(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
