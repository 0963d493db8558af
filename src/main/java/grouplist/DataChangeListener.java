package grouplist;

import app.view.BaseView;

/**
 * 群聊房间列表界面：数据变了（isEmpty 为 true 时列表为空）
 */
public interface DataChangeListener extends BaseView {
    void onDataChanged(boolean isEmpty);
}
