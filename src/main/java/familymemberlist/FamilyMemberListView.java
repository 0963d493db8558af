package familymemberlist;

import app.view.BaseView;

/**
 * 家族成员列表
 */
public interface FamilyMemberListView extends BaseView {
    void onItemClick(int position);

    /**
     * 列表变了：position 为 -1 时整体刷新
     */
    void refreshList(int position, boolean isEmpty);

    void onTransferComplete();
}
