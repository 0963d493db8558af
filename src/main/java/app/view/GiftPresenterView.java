package app.view;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.UserItem;

/**
 * 礼物面板（gift2.GiftPresenter）的界面
 */
public interface GiftPresenterView extends BaseView {

    void startRequestData();

    /**
     * 礼物列表拉到了（带当前钻石数）
     */
    void onGiftDataLoaded(int diamonds);

    /**
     * 充值到账，余额变了
     */
    void onBalanceUpdated(UserItem balance);

    void finishLoadMore(boolean success);

    /**
     * 收礼人列表变了；isLoadingFinish 为 true 时没有可选的人
     */
    void updateUserList(boolean isLoadingFinish);

    /**
     * 礼物送出成功
     */
    void onGiftUpdated(Gift gift);
}
