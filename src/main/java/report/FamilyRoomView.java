package report;

import app.view.BaseView;

/**
 * 举报页视图
 */
public interface FamilyRoomView extends BaseView {
    void onImageDeleted(int position);

    void onImageClick(int position);

    void refreshImages(boolean isFinish);

    void onReportSuccess();
}
