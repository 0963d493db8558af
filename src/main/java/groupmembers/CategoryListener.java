package groupmembers;

import app.view.BaseView;

/**
 * 群成员的一个分类（女神/男神）：数据与勾选变化
 */
public interface CategoryListener extends BaseView {
    void onDataChanged(boolean isEmpty);

    void onSelectionChanged();

    void onSelectionCleared();
}
