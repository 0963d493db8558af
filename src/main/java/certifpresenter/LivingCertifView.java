package certifpresenter;

import app.view.BaseView;

/**
 * 真人认证说明页视图
 */
public interface LivingCertifView extends BaseView {
}
