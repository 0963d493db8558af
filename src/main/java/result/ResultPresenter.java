package result;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;
import executor.AppExecutors;

/**
 * 真人认证结果：上传认证照片（及活体过程图）后提交，显示审核结果；可换头像重新提交
 */
public class ResultPresenter extends BasePresenter {
    public ResultView view;

    public ResultPresenter(ResultView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * @param newAvatarOssUrl 换过的头像地址（没有为空）
     * @param photoPath       本地认证照片
     */
    public void submitPhotos(final String newAvatarOssUrl, final String photoPath) {
        view.setLoading(true);
        final List<String> images = getNavigator().readStoredValue("real_person_images", false);
        AppExecutors.getInstance().networkIO().execute(() -> {
            final String photoUrl = upload(photoPath);
            List<String> urls = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            if (images != null) {
                for (String path : images) {
                    String url = upload(path);
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                        keys.add(new File(path).getName());
                    }
                }
            }
            final String authImages = TextUtils.join(",", urls);
            final String authKeys = TextUtils.join(",", keys);
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (TextUtils.isEmpty(photoUrl)) {
                    view.setLoading(false);
                    view.showUploadFailure();
                    return;
                }
                submit(photoUrl, newAvatarOssUrl, authImages, authKeys);
            });
        });
    }

    //换头像后用原认证照片重新提交
    public void uploadAvatar(final String avatarPath, final String realPersonOssUrl, final String authImages, final String authImageKeys) {
        view.setLoading(true);
        AppExecutors.getInstance().networkIO().execute(() -> {
            final String avatarUrl = upload(avatarPath);
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (TextUtils.isEmpty(avatarUrl)) {
                    view.setLoading(false);
                    view.showUploadFailure();
                    return;
                }
                submit(realPersonOssUrl, avatarUrl, authImages, authImageKeys);
            });
        });
    }

    private static String upload(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return ApiLocator.getMediaApi().uploadFile(path, "user");
    }

    public final void submit(String realPersonUrl, String avatarUrl, String authImages, String authImageKeys) {
        ApiLocator.getAccountApi().submitRealPersonAuth(realPersonUrl, avatarUrl, authImages, authImageKeys, new RequestDataCallback<RealPersonAuth>() {
            @Override
            public void dataCallback(RealPersonAuth auth) {
                view.setLoading(false);
                if (!checkProtocol(auth, true)) {
                    view.showUploadFailure();
                    return;
                }
                if (auth.isSuccess()) {
                    view.showResult(auth);
                } else {
                    view.showToast(auth.getError_reason());
                    view.showUploadFailure();
                }
            }
        });
    }
}
