package camerapresenter;

import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 真人认证拍照页：照片经临时存储交给结果页，当前用户头像作对比
 */
public class LivingCameraPresenter extends BasePresenter {
    public LivingCameraView view;

    public LivingCameraPresenter(LivingCameraView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
