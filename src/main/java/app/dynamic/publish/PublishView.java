package app.dynamic.publish;

import app.view.BaseView;

import com.app.model.protocol.bean.Dynamic;

public interface PublishView extends BaseView {

    void onConfigLoaded();

    void onPublished(Dynamic dynamic);

    void onMediaPreview(int position);

    /**
     * 媒体删除后通知
     */
    void onMediaRemoved(int position);

    /**
     * 上传失败后通知
     */
    void onUploadFailed();

    void setEmptyState(boolean isEmpty);
}
