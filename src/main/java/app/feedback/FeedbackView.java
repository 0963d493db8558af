package app.feedback;

import app.view.base.BaseView;

public interface FeedbackView extends BaseView {
    void refreshData();
}
