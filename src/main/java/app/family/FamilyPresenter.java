/*
 * Uploads a local file, then submits the returned remote path with a notice text and reports the
 * outcome to the attached FamilyView. uploadFamily shows progress and runs the upload on a new
 * thread. If the path comes back empty, it switches to the main thread to hide progress and show a
 * toast; otherwise it calls submitFamily from that worker thread. submitFamily hands the response
 * to the view through a RequestDataCallback. setUploadPath must be called first, because
 * uploadFamily reads uploadPath only when the worker runs.
 */
package app.family;

import android.text.TextUtils;

import app.view.BaseView;
import app.bridge.ApiLocator;
import app.bridge.FamilyApi;
import app.image.BasePresenter;

import bzq.vnui.pccnth.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.util.MLog;

import executor.AppExecutors;

public class FamilyPresenter extends BasePresenter {

    public FamilyApi model;
    public FamilyView view;
    public String uploadPath;

    public FamilyPresenter(FamilyView view) {
        this.view = view;
        this.model = ApiLocator.getFamilyApi();
    }

    public void submitFamily(String photo_uri, String notice) {
        model.loadFamilyRecommend(photo_uri, notice, new RequestDataCallback<Family>(false, true, this) {
            @Override
            public void dataCallback(Family family) {
                view.requestDataFinish();
                // The response is used only when checkProtocol accepts it. The error_reason toast
                // is then shown whether or not isSuccess is true, after onFamilyLoaded in the
                // success case.
                if (checkProtocol(family, false)) {
                    if (family.isSuccess()) {
                        view.onFamilyLoaded(family);
                    }
                    view.showToast(family.getError_reason());
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void uploadFamily(final String notice) {

        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread, and both a null and an empty path count as a
                // failed upload.
                String path = ApiLocator.getMediaApi().uploadFile(uploadPath, "family");

                if (TextUtils.isEmpty(path)) {
                    MLog.i("rolan", "阿里云上传失败");
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                            view.showToast("上传失败");
                        }
                    });
                    return;
                }

                submitFamily(path, notice);

            }
        }).start();


    }
}
