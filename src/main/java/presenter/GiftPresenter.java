package presenter;

import android.text.TextUtils;

import com.app.core.R$string;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;

import app.bridge.ApiLocator;
import app.bridge.GiftApi;
import app.image.BasePresenter;
import app.view.BaseView;
import mvp.GiftSendView;

/**
 * 连送礼物：按上次的收礼人（单人、批量或背包礼物）再送一次
 */
public class GiftPresenter extends BasePresenter {
    public GiftSendView view;
    public GiftApi repository;
    // 批量收礼人 id（逗号分隔）
    public String batch = "";
    // 单个收礼人 id
    public String userId = "";
    // 背包礼物剩余数量
    public int inventory;
    // 所在的群/家族/房间 id
    public String orderNo = "";

    public GiftPresenter(GiftSendView view) {
        this.view = view;
        this.repository = ApiLocator.getGiftApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setBatch(String batch) {
        this.batch = batch == null ? "" : batch;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo == null ? "" : orderNo;
    }

    public int getReceiverId() {
        try {
            return Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getReceiverIds() {
        return batch;
    }

    public boolean hasSelectedUsers() {
        return !TextUtils.isEmpty(batch);
    }

    /**
     * 送给一个人
     */
    public void sendGift(Gift gift, String from, int num) {
        view.showProgress(R$string.loading, false, true);
        repository.sendGift("normal", from, userId, gift.getId(), num, orderNo, sendCallback());
    }

    /**
     * 群聊/家族聊里送给选中的人（type "all" 为所有人）
     */
    public void sendGroupGift(String type, String userIds, Gift gift, int num) {
        view.showProgress(R$string.loading, false, true);
        repository.sendGiftWithCount("groupchat", userIds, gift.getId(), num, orderNo, type, "", sendCallback());
    }

    /**
     * 送背包礼物
     */
    public void sendBagGift(Gift gift, int num, String userIds, String type) {
        if (inventory <= 0) {
            view.showToast("背包礼物已用完");
            return;
        }
        view.showProgress(R$string.loading, false, true);
        repository.sendGiftToRoom(TextUtils.isEmpty(orderNo) ? "normal" : "group", orderNo, userIds, gift.getId(), num, type, "",
                new RequestDataCallback<Gift>(this) {
                    @Override
                    public void dataCallback(Gift result) {
                        view.hideProgress();
                        if (checkProtocol(result, false)) {
                            if (result.isErrorNone()) {
                                inventory = result.getNum();
                                view.onGiftSent(result);
                            } else {
                                view.showToast(result.getError_reason());
                            }
                        }
                    }
                });
    }

    public final RequestDataCallback<Gift> sendCallback() {
        return new RequestDataCallback<Gift>(this) {
            @Override
            public void dataCallback(Gift result) {
                view.hideProgress();
                if (checkProtocol(result, false)) {
                    if (result.isErrorNone()) {
                        view.onGiftSent(result);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        };
    }

    public void release() {
        onDestroy();
    }
}
