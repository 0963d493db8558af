package userinfo;

import app.view.BaseView;

/**
 * 用户详情"资料"页视图
 */
public interface UserDataView extends BaseView {
}
