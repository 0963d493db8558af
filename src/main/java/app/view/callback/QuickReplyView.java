/*
 * Screen callbacks for a quick reply list, its empty state and a single reply.
 */
package app.view.callback;

import app.view.BaseView;

import com.app.model.protocol.QuickReplyListP;

public interface QuickReplyView extends BaseView {

    void showQuickReplyList(QuickReplyListP p);

    void showQuickReplyEmpty();

    void showQuickReply(String msg);
}
