/*
 * Callbacks for the publish screen. Most default methods forward to a second, empty default under
 * another name, so an implementation can override either name. setEmptyState calls
 * updateMediaState and then refreshMedia with the same flag. showRecordContainer has an empty body
 * and forwards nothing.
 */
package app.dynamic.publish;

import app.view.BaseView;

import com.app.model.protocol.bean.Dynamic;

/**
 * 发布动态页（CMM 与审核版页面用的名字不同，缺省方法把 Presenter 的回调转过去）
 */
public interface PublishView extends BaseView {

    /**
     * 发布限制（图片张数、时长）取到了
     */
    default void onConfigLoaded() {
        updateRecordLimits();
    }

    default void updateRecordLimits() {
    }

    default void onPublished(Dynamic dynamic) {
        onPublishSuccess(dynamic);
    }

    default void onPublishSuccess(Dynamic dynamic) {
    }

    /**
     * 点了第 position 个媒体（等于已选数量时是“添加”）
     */
    default void onMediaPreview(int position) {
        onMediaClick(position);
    }

    default void onMediaClick(int position) {
    }

    /**
     * 媒体删除后通知
     */
    default void onMediaRemoved(int position) {
        onMediaDeleted(position);
    }

    default void onMediaDeleted(int position) {
    }

    /**
     * 上传失败后通知
     */
    default void onUploadFailed() {
        onPublishFailed();
    }

    default void onPublishFailed() {
    }

    /**
     * 已选媒体变了，重画九宫格
     */
    default void setEmptyState(boolean isEmpty) {
        // Both hooks receive the same flag, in this order.
        updateMediaState(isEmpty);
        refreshMedia(isEmpty);
    }

    default void updateMediaState(boolean isEmpty) {
    }

    default void refreshMedia(boolean isEmpty) {
    }

    /**
     * 图片全删了：重新显示录音区
     */
    default void showRecordContainer(int mediaCount) {
    }
}
