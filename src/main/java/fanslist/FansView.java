package fanslist;

import fans.FansListView;

/**
 * 粉丝列表界面（普通皮肤）
 */
public interface FansView extends FansListView {
    void onListLoaded(boolean isEmpty);

    void followSuccess(int position);

    void cancelFollowSuccess(int position);

    @Override
    default void refreshList(boolean isEmpty, int position) {
        if (position < 0) {
            onListLoaded(isEmpty);
        } else {
            followSuccess(position);
        }
    }
}
