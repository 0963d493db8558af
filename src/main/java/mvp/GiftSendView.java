package mvp;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.UserItem;

import app.view.BaseView;

/**
 * 连送礼物按钮（GiftComboView）：送出结果与加载状态
 */
public interface GiftSendView extends BaseView {
    void onGiftSent(Gift gift);

    void onUserItemUpdated(UserItem userItem);

    void startRequestData();

    void setLoadingVisible(boolean isShow);

    void onLoadingChanged(boolean isLoading);

    void onBalanceTypeChanged(int balanceType);
}
