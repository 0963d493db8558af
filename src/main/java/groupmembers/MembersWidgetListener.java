package groupmembers;

import app.view.BaseView;

/**
 * 群成员页：送礼人数与全选状态
 */
public interface MembersWidgetListener extends BaseView {
    void updateGiftCount();

    void clearSelectAll();
}
