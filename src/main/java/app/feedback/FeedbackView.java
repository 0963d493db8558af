/*
 * Callback the feedback presenter uses to make the screen refresh after a successful send.
 */
package app.feedback;

import app.view.BaseView;

public interface FeedbackView extends BaseView {
    void refreshData();
}
