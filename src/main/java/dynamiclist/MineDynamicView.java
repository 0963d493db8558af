package dynamiclist;

import app.view.BaseView;

/**
 * 我的动态页（CMM 与审核版两套名字：onDataLoaded|updateList、showLikeAnimation|setLikeState）
 */
public interface MineDynamicView extends BaseView {

    /**
     * 数据回来：isEmpty 显示空页面；position -1 刷新整个列表，否则只刷新这一条
     */
    default void onDataLoaded(boolean isEmpty, int position) {
        updateList(isEmpty, position);
    }

    default void updateList(boolean isEmpty, int position) {
    }

    /**
     * 点赞成功
     */
    default void showLikeAnimation(boolean isLike, int position) {
        setLikeState(isLike, position);
    }

    default void setLikeState(boolean isLike, int position) {
    }
}
