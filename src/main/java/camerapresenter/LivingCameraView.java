package camerapresenter;

import app.view.BaseView;

/**
 * 真人认证拍照页视图
 */
public interface LivingCameraView extends BaseView {
}
