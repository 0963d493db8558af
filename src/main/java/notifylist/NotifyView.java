package notifylist;

import app.view.BaseView;

/**
 * 动态消息页
 */
public interface NotifyView extends BaseView {

    /**
     * 数据回来；isEmpty 显示空页面
     */
    void onDataLoaded(boolean isEmpty);

    /**
     * 回复某条消息：弹出输入框
     */
    void showInput();

    void hideInput();

    /**
     * 搭讪成功的动画
     */
    void playAccostAnimation(boolean success, int position);
}
