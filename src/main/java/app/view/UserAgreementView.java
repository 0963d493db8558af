package app.view;

import com.app.model.protocol.bean.UserAgreement;

/**
 * 用户协议/隐私政策页
 */
public interface UserAgreementView extends BaseView {
    void userAgreement(UserAgreement agreement);

    void privacy(UserAgreement agreement);
}
