package app.transition;

import app.view.BaseView;

/**
 * 上下翻看用户视频封面的页面（审核版，不含关注）
 */
public interface UserTransitionView extends BaseView {
    void showEmptyState(boolean isEmpty);

    void openUserProfile(int position);

    void close();

    void openPrivateMessage(int position);

    void startVideoCall();
}
