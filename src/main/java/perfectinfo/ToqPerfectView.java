package perfectinfo;

import app.view.BaseView;

/**
 * 完善资料页视图
 */
public interface ToqPerfectView extends BaseView {
    //换一个昵称
    void setNickname2(String nickname);

    //资料保存后进入主界面
    void goToMain();
}
