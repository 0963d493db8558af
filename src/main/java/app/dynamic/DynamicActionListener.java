/*
 * Screen callbacks for a dynamic post's detail view: loading and updates, new comments, like, ring
 * and follow counts, empty and loading states, and item actions. Many methods have empty default
 * bodies, so an implementer overrides only what it uses. The abstract ones must be implemented.
 */
package app.dynamic;

import app.view.BaseView;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

/**
 * 审核版动态详情页与其评论/点赞列表（DynamicDetailPresenter 的界面）
 */
public interface DynamicActionListener extends BaseView {
    /**
     * 打开送礼面板
     */
    default void onDynamicLoaded(Dynamic dynamic) {
    }

    void onDynamicUpdated(Dynamic dynamic);

    void onCommentAdded(DynamicComment comment);

    /**
     * 搭讪成功的动画
     */
    void setLikeState(boolean isLiked, int likeNum);

    /**
     * 头部动态重画；列表里是这一页数据回来
     */
    void setRingState(boolean isRinged, int ringNum);

    /**
     * 点赞成功
     */
    void setFollowState(boolean isFollowed, int followerNum);

    @Override
    default void showToast(String message) {
        BaseView.super.showToast(message);
    }

    void showEmpty();

    void hideLoading();

    /**
     * 列表：长按第 position 条评论（菜单）
     */
    default void showCommentsAt(int position) {
    }

    /**
     * 评论这条动态 / 列表里点了第 position 条评论（回复它）
     */
    void onLikeClick(int position);

    /**
     * 第 position 条评论删掉了
     */
    void onAccostClick(int position);

    /**
     * 长按动态文字：复制 / 举报菜单
     */
    default void showCopyDialog(String content) {
    }

    default void onItemEvent(int position) {
    }

    /**
     * Routes through onDynamicLoaded, so overriding onDynamicLoaded alone is enough to receive
     * data passed to showDynamic.
     */
    default void showDynamic(Dynamic dynamic) {
        onDynamicLoaded(dynamic);
    }
}
