package seenwho;

import app.view.BaseView;

/**
 * 我看过谁 界面
 */
public interface FamilyRoomView extends BaseView {
    /** isEmpty 为 true 时显示空页；position 为 -1 时整个列表变了 */
    void onDataUpdated(boolean isEmpty, int position);
}
