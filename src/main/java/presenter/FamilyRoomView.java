package presenter;

import app.view.BaseView;

import com.app.model.protocol.bean.RedPacket;

/**
 * 红包雨页面：雨停后显示抢到的结果（失败时为 null）
 */
public interface FamilyRoomView extends BaseView {
    void showResult(RedPacket redPacket);
}
