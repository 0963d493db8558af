package onlinelist;

import com.app.model.protocol.bean.User;

import app.view.BaseView;

/**
 * 语音房在线列表页
 */
public interface FamilyRoomView extends BaseView {
    void onDataChanged(boolean success);

    // 点了某个在线用户：交给房间打开用户卡片
    void postUserEvent(User user);
}
