/*
 * Callbacks the presenter uses to report empty state, a selected reply, a removal and a successful
 * update.
 */
package quickreply;

import app.view.BaseView;

import com.app.model.protocol.bean.QuickReply;

public interface QuickReplyView extends BaseView {
    void setEmptyState(boolean isEmpty);
    void onReplySelected(QuickReply reply);
    void onItemRemoved(int id, int position);
    void onUpdateSuccess(String message);
}
