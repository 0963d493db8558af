package result;

import com.app.model.protocol.bean.RealPersonAuth;

import app.view.BaseView;

/**
 * 真人认证结果页视图
 */
public interface ResultView extends BaseView {
    void showResult(RealPersonAuth auth);

    void showUploadFailure();

    void setLoading(boolean isLoading);
}
