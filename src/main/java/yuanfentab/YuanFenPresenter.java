package yuanfentab;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

/**
 * 审核版首页：取首页第一页用户与标签
 */
public class YuanFenPresenter extends BasePresenter {
    public YuanFenView view;

    public YuanFenPresenter(YuanFenView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadData() {
        view.showProgress();
        ApiLocator.getAppConfigApi().requestRecommendedUsers(new RequestDataCallback<UserListP>(false, true, this) {
            @Override
            public void dataCallback(UserListP p) {
                view.requestDataFinish();
                view.hideProgress();
                if (p != null && p.isErrorNone()) {
                    view.onUserListLoaded(p);
                } else {
                    view.onUserListLoaded(null);
                }
            }
        });
    }
}
