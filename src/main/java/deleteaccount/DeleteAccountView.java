package deleteaccount;

import app.view.BaseView;

/**
 * 注销账号页视图
 */
public interface DeleteAccountView extends BaseView {
}
