/*
 * Presenter for the throw-ball interaction, combining a call API request with push updates.
 * sendAction asks the server to change state and, once the shared protocol check passes, tells the
 * view the ball closed or is waiting. registerThrowBall subscribes this presenter to "interaction"
 * pushes, where a close event also closes the view; unregister removes that subscription and is
 * not called by onDestroy.
 */
package app.image;

import android.text.TextUtils;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;

import java.util.List;

import app.bridge.ApiLocator;
import app.bridge.CallApi;
import app.view.BaseView;
import ui.ThrowBallView;
import app.websocket.ChatPushHandler;
import app.websocket.PushListener;

public class ThrowBallPresenter extends BasePresenter implements PushListener {
    public ThrowBallView view;
    public CallApi repository;

    public ThrowBallPresenter(ThrowBallView view) {
        this.view = view;
        this.repository = ApiLocator.getCallApi();
    }

    public void sendAction(final String action) {
        // The progress shown here is hidden first thing in the callback, before the protocol is
        // checked.
        view.showProgress(R.string.loading, true, true);
        repository.requestCallStatus(action, new RequestDataCallback<com.app.model.protocol.BaseProtocol>(this) {
            @Override
            public void dataCallback(com.app.model.protocol.BaseProtocol p) {
                view.hideProgress();
                // When the base check returns false the view gets neither a state change nor a
                // toast.
                if (checkProtocol(p, false)) {
                    if (p.isErrorNone()) {
                        // Only "close" and "wait" change the view; any other action that succeeds
                        // updates nothing.
                        if (TextUtils.equals(action, "close")) {
                            // A close started by this user passes empty text, while a pushed close
                            // passes the server content.
                            view.onThrowBallClosed("");
                        } else if (TextUtils.equals(action, "wait")) {
                            view.onThrowBallWaiting();
                        }
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public void unregister() {
        // Removes the subscription by class, not by instance.
        ChatPushHandler.getInstance().unsubscribeClass(ThrowBallPresenter.class);
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onDataReceived(String cmd, List data) {
        if (TextUtils.equals(cmd, "interaction")) {
            // Only the first element is read, and it must be an InterAction or the cast throws.
            com.app.model.protocol.bean.InterAction interAction = (com.app.model.protocol.bean.InterAction) data.get(0);
            if (interAction.isCloseThrowBall()) {
                view.onThrowBallClosed(interAction.getContent());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void registerThrowBall() {
        // The final false argument is passed to the push handler's subscription call as given.
        ChatPushHandler.getInstance().subscribeAndRetain(ThrowBallPresenter.class, "interaction", false, this);
    }


}
