package app.image;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UserAgreement;

import app.bridge.ApiLocator;
import app.bridge.AppConfigApi;
import app.view.BaseView;
import app.view.UserAgreementView;

/**
 * Loads agreement texts through the media API and shows them on a UserAgreementView. Each load
 * method passes the response through the inherited checkProtocol with errors shown. It then hands
 * a successful result to one view method and shows error_reason as a toast otherwise.
 */
public class UserAgreementPresenter extends BasePresenter {

        public UserAgreementView view;
        public AppConfigApi agreementService ;

    @Override
    public BaseView getView() {
            return view;
        }

        public UserAgreementPresenter(UserAgreementView view) {
            this.view = view;
            // The service is resolved once at construction and reused by both load methods.
            agreementService = ApiLocator.getMediaApi();
        }

        public void loadPrivacy() {
            // Uses the service's loadUserAgreement request and delivers a successful result to
            // view.privacy.
            agreementService.loadUserAgreement(new RequestDataCallback<UserAgreement>() {
                @Override
                public void dataCallback(UserAgreement object) {
                    if (checkProtocol(object, true)) {
                        if (object.isSuccess()) {
                            view.privacy(object);
                        } else {
                            view.showToast(object.getError_reason());
                        }
                    }
                }
            });
        }

    public void loadUserAgreement() {
        // Uses the service's loadPrivacyAgreement request and delivers a successful result to
        // view.userAgreement.
        agreementService.loadPrivacyAgreement(new RequestDataCallback<UserAgreement>() {
            @Override
            public void dataCallback(UserAgreement object) {
                if (checkProtocol(object, true)) {
                    if (object.isSuccess()) {
                        view.userAgreement(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

}
