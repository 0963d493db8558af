package ui;

import app.view.BaseView;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.UserItem;

/**
 * 语音房礼物面板（app.gift.GiftPresenter）的界面
 */
public interface GiftView extends BaseView {

    /**
     * 礼物列表拉到了（带当前钻石数）
     */
    void setDiamondAmount(int amount);

    /**
     * 礼物送出成功
     */
    void onGiftSent(Gift gift);

    /**
     * 充值到账，余额变了
     */
    void onBalanceUpdated(UserItem balance);
}
