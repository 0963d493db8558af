package follow2;

import app.view.BaseView;

/**
 * 我关注的人（审核皮肤）列表界面
 */
public interface FollowView extends BaseView {
    void showEmpty(boolean isEmpty);

    void onFinishRefresh();
}
