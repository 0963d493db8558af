/*
 * Holds the quick-reply list and reports results to QuickReplyView. loadReplies asks the chat API
 * for "audio" replies. listCallback merges them into the shared replies list, which the adapter
 * reads by position. Selection and removal are forwarded straight to the view.
 */
package quickreply;

import app.bridge.ApiLocator;
import app.bridge.ChatApi;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;

import java.util.ArrayList;
import java.util.List;

public class QuickReplyPresenter extends BasePresenter {
    public QuickReplyView view;
    public ChatApi api;
    /**
     * Live list behind the adapter. It is changed in place and never reassigned, so callers of
     * getReplies see later changes.
     */
    public List<QuickReply> replies;
    /**
     * Last list response. When its quick_replies is null, the next successful response replaces
     * the replies instead of extending them.
     */
    public QuickReplyListP listResult;

    public QuickReplyPresenter(QuickReplyView v) {
        view = v;
        api = ApiLocator.getChatApi();
        replies = new ArrayList<>();
        listResult = new QuickReplyListP();
    }

    public QuickReplyListP getListResult() {
        return listResult;
    }

    public List<QuickReply> getReplies() {
        return replies;
    }

    /**
     * Returns null for any position outside 0..size-1, e.g. 3 when there are three replies.
     */
    public QuickReply getReply(int position) {
        if (position < replies.size() && position >= 0) {
            return this.replies.get(position);
        }
        return null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void removeItem(int id, int position) {
        view.onItemRemoved(id, position);
    }

    public RequestDataCallback<QuickReplyListP> listCallback = new RequestDataCallback<QuickReplyListP>(false, true, this) {
        @Override
        public void dataCallback(QuickReplyListP quickReplyListP) {
            view.requestDataFinish();
            if (checkResponse(quickReplyListP, true)) {
                if (quickReplyListP.isSuccess()) {
                    // After loadReplies nulls the old result, the first response clears the list,
                    // so three loaded items give three. A second response that arrives without a
                    // reload appends, giving six.
                    if (listResult.getQuick_replies() == null) {
                        replies.clear();
                    }
                    listResult = quickReplyListP;
                    if (quickReplyListP.getQuick_replies() != null) {
                        replies.addAll(quickReplyListP.getQuick_replies());
                    }
                    // The empty state follows the merged list, so a successful reload without
                    // quick_replies shows empty.
                    view.setEmptyState(replies.isEmpty());
                } else {
                    view.showToast(quickReplyListP.getError_reason());
                }
            }
        }
    };

    public void loadReplies() {
        // Nulling the stored replies makes the coming callback clear the list before it adds.
        listResult.setQuick_replies(null);
        api.searchQuickReplies("audio", listCallback);
    }

    public void selectReply(QuickReply reply) {
        view.onReplySelected(reply);
    }

    public void deleteReply(int id, int position) {
        api.markChatRead(String.valueOf(id), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkResponse(baseProtocol, true)) {
                    if (baseProtocol.isSuccess()) {
                        // The local row goes at once, then the whole list is fetched again, which
                        // clears and refills it.
                        replies.remove(position);
                        view.setEmptyState(replies.isEmpty());
                        loadReplies();
                    }

                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void updateReply(int id, String remark) {
        api.translateChatMessage(String.valueOf(id), remark, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkResponse(baseProtocol, true)) {
                    if (baseProtocol.isSuccess()) {
                        view.onUpdateSuccess(baseProtocol.getError_reason());
                    } else {
                        view.showToast(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }
}
