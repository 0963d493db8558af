package deleteaccount;

import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 注销账号：原因交给服务器网页 url://m/users/cancel 处理
 */
public class DeleteAccountPresenter extends BasePresenter {
    public DeleteAccountView view;

    public DeleteAccountPresenter(DeleteAccountView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
