/*
 * Declares a view contract that extends DynamicView. Most methods default to no-ops so
 * implementers override only what they use. The DynamicView callbacks are forwarded to local
 * names: showLikeAnimation goes through updateLikeState to setLikeState, requestDataCallback
 * through updateFavorState to setFavorState, showAccostAnimation through updateFollowState to
 * setFollowState, and showGiftView to showDynamic.
 */
package app.dynamiclist;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import feed.DynamicView;

/**
 * 动态详情页与其评论/点赞列表（DynamicPresenter 的界面）；各页只实现自己用到的。
 * 动态列表的回调（点赞、取消点赞、搭讪、送礼）转成这里的名字
 */
public interface DynamicListView extends DynamicView {

    /**
     * hideLoading, refreshItem and addComment have no default, so every implementer must provide
     * them.
     */
    void hideLoading();

    default void showEmpty() {
    }

    /**
     * 列表：点了第 position 条评论（回复它）
     */
    void refreshItem(int position);

    /**
     * 打开送礼面板
     */
    default void showDynamic(Dynamic dynamic) {
    }

    default void addDynamic(Dynamic dynamic) {
    }

    default void removeItem(int position) {
    }

    void addComment(DynamicComment dynamicComment);

    default void setFollowState(boolean isFollow, int position) {
    }

    default void setFavorState(boolean isFavor, int position) {
    }

    default void setLikeState(boolean isLike, int position) {
    }

    default void updateItem(int position) {
    }

    /**
     * 头部动态重画（-1、-2 整个刷新）；列表里是这一页数据回来，isEmpty 显示空页面
     */
    default void updateFavorState(boolean isEmpty, int position) {
        // The isEmpty flag is passed in setFavorState's isFavor slot, so an implementer overriding
        // setFavorState receives the empty-page flag there.
        setFavorState(isEmpty, position);
    }

    /**
     * 点赞成功的动画
     */
    default void updateLikeState(boolean isLike, int position) {
        setLikeState(isLike, position);
    }

    /**
     * 搭讪成功的动画
     */
    default void updateFollowState(boolean isFollow, int position) {
        setFollowState(isFollow, position);
    }

    /**
     * 点赞、取消点赞之后点赞列表重新加载
     */
    @Override
    default void showLikeAnimation(boolean isLike, int position) {
        // Like and data callbacks hide the loading state after updating, while showAccostAnimation
        // leaves it as is.
        updateLikeState(isLike, position);
        hideLoading();
    }

    @Override
    default void requestDataCallback(boolean isEmpty, int position) {
        updateFavorState(isEmpty, position);
        hideLoading();
    }

    @Override
    default void showAccostAnimation(boolean success, int position) {
        updateFollowState(success, position);
    }

    @Override
    default void showGiftView(Dynamic dynamic) {
        showDynamic(dynamic);
    }

    /**
     * 动态加载好了（列表拿去算评论数、点赞数）
     */
    default void updateDynamic(Dynamic dynamic) {
    }

    /**
     * 第 position 条评论删掉了
     */
    default void onItemRemoved(int position) {
    }

    /**
     * 长按动态文字：复制 / 举报菜单
     */
    default void showContentMenu(String content) {
    }

    /**
     * 列表：长按第 position 条评论（菜单）
     */
    default void onLikeClick(int position) {
    }

    /**
     * 评论这条动态（点了评论数）
     */
    default void onReplyClick(int position) {
    }

    default void onStatusResult(boolean result, int position) {
    }

    default void onRequestFinished() {
    }

    default void onItemResult(boolean result, int position) {
    }

    default void onDynamicResult(Dynamic dynamic) {
    }

    default void showMessage(String message) {
        // Messages go to DynamicView's showToast unless this method is overridden.
        showToast(message);
    }
}
