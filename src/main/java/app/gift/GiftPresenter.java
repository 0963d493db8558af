/*
 * Presents the gift panel: it loads gift categories, fills the visible gift list from a chosen
 * pack, tracks which seated users are selected as receivers, and sends gifts through the GiftApi
 * from ApiLocator, passing results to the GiftView. The `type`, `optionId`, `source` and
 * `receiverId` fields set the context for every request, so callers set them before loading or
 * sending. Network results arrive in RequestDataCallback instances that update shared lists and
 * guard every view call against a null view. The constructor subscribes to the push channel
 * "order" for balance updates, and onDestroy unsubscribes and drops the view.
 */
package app.gift;

import app.view.BaseView;
import ui.GiftView;

import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.bridge.GiftApi;
import app.image.BasePresenter;
import app.websocket.ChatPushHandler;
import app.websocket.PushListener;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GiftPresenter extends BasePresenter implements PushListener {

    public GiftView view;
    public int receiverId;
    public GiftApi giftModel;
    public List<Gift> gifts;
    public Recharge recharge;
    public List<SelectNumber> selectNumbers;
    /**
     * Context of the gift panel; sendGift maps it to a room type, and loadGifts uses it to pick
     * the endpoint.
     */
    public String type = "normal";
    public String optionId = "";
    public String source;
    public Map<Integer, SeatUser> seatUsers;
    public User user;
    public GiftP giftPack;
    public GiftListP giftList;
    public List<GiftP> giftPacks;
    /**
     * Receivers chosen for a multi-seat send, keyed by SeatUser.getNumber(), so two users with the
     * same number share one entry.
     */
    public Map<Integer, SeatUser> selectedUsers = new HashMap<>();
    /**
     * Shared by both loadGifts branches. requestDataFinish runs before the protocol check, so the
     * view leaves its loading state even when the response is rejected.
     */
    public RequestDataCallback<GiftListP> giftListCallback = new RequestDataCallback<GiftListP>(false, false, this) {
        @Override
        public void dataCallback(GiftListP data) {
            if (view != null) {
                view.requestDataFinish();
            }
            if (checkProtocol(data, false)) {
                if (data.getError() == 0) {
                    recharge = data.getRecharge();
                    giftList = data;
                    // 礼物背包
                    if (data.getRanks() != null && data.getRanks().size() > 0) {
                        // Packs are replaced only when the response has ranks; an empty or missing
                        // list keeps the packs already loaded.
                        giftPacks.clear();
                        giftPacks.addAll(data.getRanks());
                    }
                    if (view != null) {
                        view.setDiamondAmount(data.getDiamond_amount());
                    }
                } else if (view != null) {
                    view.showToast(data.getError_reason());
                }
            }
        }
    };

    public GiftPresenter(GiftView view) {
        this.view = view;
        this.giftModel = ApiLocator.getGiftApi();
        gifts = new ArrayList<>();
        selectNumbers = new ArrayList<SelectNumber>();
        giftPacks = new ArrayList<>();
        seatUsers = new HashMap<>();
        // The subscription lasts until onDestroy calls unsubscribeClass, so each presenter must be
        // destroyed to stop receiving "order" pushes.
        ChatPushHandler.getInstance().subscribeAndRetain(
                GiftPresenter.class, "order", false, this);
    }

    public void setOptionId(String optionId) {
        MLog.i("mira", " optionId setOptionId " + optionId);
        this.optionId = optionId;
    }

    public List<SelectNumber> getSelectNumbers() {
        return selectNumbers;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setGiftPack(GiftP pack) {
        if (pack == null) {
            return;
        }
        this.giftPack = pack;
        // The list is cleared before the pack type is checked, so a pack that is none of normal,
        // noble or bag leaves the list empty.
        gifts.clear();
        if (pack.isNormal()) {
            // 普通礼物
            if (pack.getGifts() != null) {
                gifts.addAll(pack.getGifts());
            }
        } else if (pack.isNoble()) {
            // 贵族礼物
            if (pack.getGifts() != null) {
                gifts.addAll(pack.getGifts());
            }
        } else if (pack.isBag()) {
            // 礼物包 里面是道具
            if (pack.getProps() != null) {
                // Bag packs show their props, not their gifts, in the same Gift list.
                gifts.addAll(pack.getProps());
            }
        }
    }


    public GiftListP getGiftList() {
        return giftList;
    }

    public List<GiftP> getGiftPacks() {
        return giftPacks;
    }

    public void clearSelectedUsers() {
        selectedUsers.clear();
    }

    /**
     * Skips null entries and ids of 0 or less, and writes each id followed by a comma: users 12
     * and 34 give "12,34,". With no selection the result is "".
     */
    public String joinSelectedUserIds() {
        StringBuilder ids = new StringBuilder("");
        Iterator<Map.Entry<Integer, SeatUser>> iterator = selectedUsers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SeatUser> entry = iterator.next();
            SeatUser user = entry.getValue();
            if (user != null && user.getUser_id() > 0) {
                ids.append(user.getUser_id());
                ids.append(",");
            }
        }
        return ids.toString();
    }

    public void showToastById(int res) {
        if (view != null) {
            view.showToast(res);
        }
    }

    public User getUser() {
        return user;
    }

    public void sendGift(final Gift gift, int giftCount, final String sendGiftType, String sendGiftTypeName) {
        if (view != null) {
            view.showProgress(R.string.loading, false, true);
        }
        String gift_room_type;
        // Maps the panel type to the room type the API expects: "groupmember" becomes "group",
        // "full_voice_room" becomes "voice_room", and any type not listed becomes "normal".
        if (TextUtils.equals("live", type)) {
            gift_room_type = "room";
        } else if (TextUtils.equals("groupchat", type) || TextUtils.equals("groupmember", type)) {
            gift_room_type = "group";
        } else if (TextUtils.equals("familychat", type)) {
            gift_room_type = "family";
        } else if (TextUtils.equals("full_voice_room", type)) {
            gift_room_type = "voice_room";
        } else {
            gift_room_type = "normal";
        }
        giftModel.sendGiftToRoom(gift_room_type, optionId, sendGiftType,
                gift.getId(), giftCount, sendGiftTypeName, source,
                new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift g) {
                        if (view != null) {
                            view.hideProgress();
                        }
                        if (checkProtocol(g, false)) {
                            if (g.isSuccess()) {
                                // The receiver id is stamped onto the result only when one was
                                // set, so the view can tell who received the gift.
                                if (receiverId > 0) {
                                    g.setReceiver_id(receiverId);
                                }
                                if (view != null) {
                                    view.onGiftSent(g);
                                }
                            } else if (view != null) {
                                view.showToast(g.getError_reason());
                            }
                        }
                    }
                });
    }

    public String getOptionId() {
        return optionId;
    }

    public void setSeatUsers(Map<Integer, SeatUser> data) {
        if (seatUsers == null) {
            return;
        }
        seatUsers = data;
    }

    /**
     * Returns null when no user is stored for that seat.
     */
    public SeatUser getSeatUser(int seatId) {
        if (seatUsers == null) {
            return null;
        }
        return seatUsers.get(seatId);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDataReceived(String channelName, List data) {
        // Only the first element of the push is read, and it is cast to RechargeOrder. A balance
        // reaches the view only when its account type is 1.
        if (TextUtils.equals(channelName, "order")) {
            RechargeOrder order = (RechargeOrder) data.get(0);
            if (view != null && order.getBalance() != null && order.getBalance().getAccount_type() == 1) {
                view.onBalanceUpdated(order.getBalance());
            }
        }
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public Map<Integer, SeatUser> getSeatUsers() {
        return seatUsers;
    }

    public void setReceiverId(int userId) {
        receiverId = userId;
    }

    public void putSeatUser(int seatId, SeatUser cur) {
        if (seatUsers != null) {
            seatUsers.put(seatId, cur);
        }
    }

    /**
     * Sets each non-null seat's select flag and keeps selectedUsers in step. addSelectedUser
     * ignores users whose id is 0 or less, so they can be flagged without being added.
     */
    public void selectAll(boolean b) {
        if (seatUsers == null) {
            return;
        }
        Iterator<Map.Entry<Integer, SeatUser>> iterator = seatUsers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SeatUser> entry = iterator.next();
            if (entry.getValue() == null) {
                continue;
            }
            entry.getValue().setSelect(b);
            if (b) {
                addSelectedUser(entry.getValue());
            } else {
                removeSelectedUser(entry.getValue());
            }
        }
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    /**
     * Returns null for an index outside the current list instead of throwing.
     */
    public Gift getGift(int position) {
        if (position >= 0 && position < gifts.size()) {
            return gifts.get(position);
        }
        return null;
    }

    /**
     * 送礼给麦上用户
     *
     * @param selectType 接收类型
     * @param selectIds  接收人ids
     */
    public void sendGiftToSeats(final String selectType, final String selectIds, final Gift gift, int giftCount) {
        MLog.d("oskar", "selectIds:" + selectIds + "--type:" + selectType);
        // Passes the raw panel type, not the mapped room type that sendGift uses, together with
        // the comma-joined receiver ids.
        giftModel.sendGiftWithCount(type, selectIds, gift.getId(), giftCount, optionId, selectType, source,
                new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift g) {
                        if (checkProtocol(g, false)) {
                            if (view != null) {
                                view.hideProgress();
                            }
                            if (g.isSuccess()) {
                                if (view != null) {
                                    // Tells subclasses that the send succeeded before the view
                                    // handles the sent gift.
                                    onSendResult(false);
                                    view.onGiftSent(g);
                                }
                            } else {
                                if (view != null) {
                                    view.showToast(g.getError_reason());
                                }
                            }
                        }
                    }
                });
    }

    public void showToastText(String errorTip) {
        if (view != null) {
            view.showToast(errorTip);
        }
    }

    /**
     * Does nothing here. Subclasses can override it.
     */
    public void onShowTip(String tip) {
    }

    /**
     * Null seats are skipped, so an empty map, or one with only null seats, counts as all
     * selected.
     */
    public boolean isAllSelected() {
        if (seatUsers == null) {
            return false;
        }
        Iterator<Map.Entry<Integer, SeatUser>> iterator = seatUsers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SeatUser> entry = iterator.next();
            SeatUser seat = entry.getValue();
            if (seat == null) {
                continue;
            }
            if (!seat.isSelect()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Users with an id of 0 or less are not added.
     */
    public void addSelectedUser(SeatUser user) {
        if (user != null) {
            if (user.getUser_id() > 0) {
                selectedUsers.put(user.getNumber(), user);
            }
        }
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing first stops pushes reaching a presenter that is being torn down. The view
        // is then set to null so that later callbacks skip their UI calls.
        ChatPushHandler.getInstance().unsubscribeClass(GiftPresenter.class);
        if (gifts != null) {
            gifts.clear();
        }
        if (giftPack != null && giftPack.getGifts() != null) {
            giftPack.getGifts().clear();
        }
        if (giftPacks != null) {
            giftPacks.clear();
        }
        view = null;
        MLog.d("pelle", "GiftPresenter 销毁");
    }

    /**
     * The field `this.type` picks the endpoint, and the parameter `type` is sent only as the
     * category. Family chat loads by optionId alone, while other types also send the receiver id
     * as a string.
     */
    public void loadGifts(String type) {
        if (TextUtils.equals("familychat", this.type)) {
            giftModel.loadGiftList(optionId, giftListCallback);
        } else {
            MLog.i("mira", " optionId gifts " + optionId);
            giftModel.loadGiftsByCategory(this.type, optionId, type, receiverId + "", giftListCallback);
        }
    }

    public void setUser(User toVisitor) {
        this.user = toVisitor;
        // Setting the user also sets the receiver id used by loadGifts and sendGiftToUser.
        this.receiverId = toVisitor.getId();
    }

    /**
     * Removes by number, matching the key used by addSelectedUser.
     */
    public void removeSelectedUser(SeatUser user) {
        if (user == null) {
            return;
        }
        selectedUsers.remove(user.getNumber());
    }

    /**
     * 送礼
     *
     * @param ids      接收人ids
     * @param useCount 数量
     */
    public void sendGiftToUser(final Gift gift, final String ids, int useCount) {
        if (view != null) {
            view.showProgress(R.string.loading, false, true);
        }
        giftModel.sendGift(type, ids, String.valueOf(receiverId),
                gift.getId(), useCount, optionId,
                new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift g) {
                        if (view != null) {
                            view.hideProgress();
                        }
                        if (checkProtocol(g, false)) {
                            if (g.isSuccess()) {
                                // The receiver id is always stamped here, even when it is 0.
                                g.setReceiver_id(receiverId);
                                if (view != null) {
                                    view.onGiftSent(g);
                                }
                            } else if (view != null) {
                                view.showToast(g.getError_reason());
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing here. Called by sendGiftToSeats with false after a successful send.
     */
    public void onSendResult(boolean b) {

    }

    public void loadSelectNumbers() {
        giftModel.loadSelectableNumbers(new RequestDataCallback<SelectNumberP>(false, false, this) {
            @Override
            public void dataCallback(SelectNumberP data) {
                if (checkProtocol(data, true)) {
                    // The list is cleared before the error check, so an error response leaves it
                    // empty.
                    selectNumbers.clear();
                    if (data.getError() == 0) {
                        if (data.getList() != null) {
                            selectNumbers.addAll(data.getList());
                        }
                    } else if (view != null) {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getReceiverId() {
        return receiverId;
    }

}
