/*
 * Sends feedback text through the account ProfileApi's checkPhoneBound call and reports the server
 * reply to the screen.
 */
package app.feedback;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

public class FeedbackPresenter extends BasePresenter {

    public FeedbackView view;
    public ProfileApi api;
    public FeedbackPresenter(FeedbackView view) {
        this.view = view;
        api = ApiLocator.getAccountApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void sendFeedback(String content) {
        api.checkPhoneBound(content, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                // Only replies that pass checkProtocol are handled; on success the view refreshes,
                // and the server's error_reason is shown as a toast in either case.
                if (checkProtocol(baseProtocol, false)) {
                    if (baseProtocol.isErrorNone()) {
                        view.refreshData();
                    }
                    getCurrentView().showToast(baseProtocol.getError_reason());
                }
            }
        });
    }
}
