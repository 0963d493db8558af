package familymembers;

import app.view.BaseView;

/**
 * 家族成员页（成员/游客两个分类）
 */
public interface FamilyRoomView extends BaseView {
}
