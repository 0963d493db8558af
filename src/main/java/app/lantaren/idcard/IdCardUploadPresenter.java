/*
 * Presenter for real-name ID card verification. loadIdCardStatus fetches the current status.
 * uploadIdCard uploads the front and back images on a network thread, then submits the name,
 * number and image results. Both paths handle the reply the same way: error 0 stores the auth
 * status and its text on the current user and notifies the view, and any other error is shown as a
 * toast.
 */
package app.lantaren.idcard;

import app.view.BaseView;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.image.BasePresenter;

import android.text.TextUtils;

import ckw.kwlh.qskhvn.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.util.MLog;

import executor.AppExecutors;

/**
 * describe：上传身份证
 */

public class IdCardUploadPresenter extends BasePresenter {
    public IdCardUploadView view;
    public ProfileApi idCardModel;

    public IdCardUploadPresenter(IdCardUploadView view) {
        this.view = view;
        idCardModel = ApiLocator.getAccountApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadIdCardStatus() {
        idCardModel.loadIdCardUpload(new RequestDataCallback<UploadIdCard>() {
            @Override
            public void dataCallback(UploadIdCard uploadIdCard) {

                if(checkCallbackData(uploadIdCard, true)){
                    // Only error code 0 updates the stored user status; otherwise the server's
                    // error reason is shown.
                    if(uploadIdCard.getError() == 0){
                        getCurrentUser().setId_card_status(uploadIdCard.getAuth());
                        getCurrentUser().setId_card_status_text(uploadIdCard.getAuth_text());

                        view.onIdCardUploaded(uploadIdCard);
                    }else{
                        view.showToast(uploadIdCard.getError_reason());
                    }
                }
            }
        });
    }

    /* 判断是否有直播菜单   */
    public boolean hasLiveMenu() {
        ClientConfigP clientConfigP = getClientConfig();

        if (clientConfigP != null && clientConfigP.getMain_menus() != null) {
            for (TabMenu tabMenu : clientConfigP.getMain_menus()) {
                // Returns at the first main menu whose code is "live"; it returns false when the
                // config or its menu list is missing.
                if (TextUtils.equals(tabMenu.getCode(), "live")) {
                    return true;
                }
            }
        }

        return false;
    }

    public void uploadIdCard(final String realName,final String idCardNo,final String frontPath,final String backPath) {
        // The progress indicator is shown before the uploads; the failure branch below hides it.
        view.showProgress(R.string.loading, false, true);

        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // The two uploads run one after another on the background thread; an empty result
                // from either one stops the submission.
                String frontPic = ApiLocator.getMediaApi().uploadFile(frontPath,"user");
                String backPic = ApiLocator.getMediaApi().uploadFile(backPath, "user");

                if(TextUtils.isEmpty(frontPic) || TextUtils.isEmpty(backPic)){
                    // This runs on the network thread, so the progress indicator is hidden on the
                    // main thread.
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                        }
                    });

                    // The failure is only logged; the user sees the progress indicator disappear
                    // but gets no message.
                    MLog.i("devlog", "阿里云上传失败");
                    return;
                }

                idCardModel.uploadIdCard(realName,idCardNo,frontPic,backPic, new RequestDataCallback<UploadIdCard>() {
                    @Override
                    public void dataCallback(UploadIdCard uploadIdCard) {
                        // Called for every reply, before the result is checked.
                        view.requestDataFinish();

                        if(checkCallbackData(uploadIdCard, true)){
                            if(uploadIdCard.getError() == 0){
                                getCurrentUser().setId_card_status(uploadIdCard.getAuth());
                                getCurrentUser().setId_card_status_text(uploadIdCard.getAuth_text());

                                view.onIdCardUploaded(uploadIdCard);
                            }else{
                                view.showToast(uploadIdCard.getError_reason());
                            }
                        }
                    }
                });
            }
        });
    }
}
