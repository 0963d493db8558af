package userinfo;

import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 用户详情"资料"页：数据由详情页传入，这里只提供当前用户、路由与临时存储
 */
public class UserDataPresenter extends BasePresenter {
    public UserDataView view;

    public UserDataPresenter(UserDataView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
