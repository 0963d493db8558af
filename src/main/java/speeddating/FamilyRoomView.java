package speeddating;

import app.view.BaseView;

import com.app.model.protocol.bean.SpeedDating;

/**
 * 速配匹配中页面
 */
public interface FamilyRoomView extends BaseView {
    void showSpeedDating(SpeedDating speedDating);

    /**
     * 匹配结束或开始失败：关闭页面
     */
    void onClose();
}
