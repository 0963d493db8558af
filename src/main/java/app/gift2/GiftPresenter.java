/*
 * Keeps the state behind a gift panel: gift tabs, the gifts of the chosen tab, selectable numbers,
 * a paged list of receivers and the receivers picked by id. Loads and sends go through the GiftApi
 * from ApiLocator, and the shared callbacks write their results into these lists before telling
 * the view. The scene string decides which endpoint, room type and user field is used, so it
 * should be set before loading. Construction subscribes to "order" pushes. onDestroy unsubscribes
 * and nulls the view, which is why every callback checks the view first.
 */
package app.gift2;

import app.view.BaseView;
import app.view.GiftPresenterView;

import android.text.TextUtils;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.ApiLocator;
import app.bridge.GiftApi;
import app.image.BasePresenter;
import app.websocket.ChatPushHandler;
import app.websocket.PushListener;

/**
 * 礼物主控制器
 */
public class GiftPresenter extends BasePresenter implements PushListener {
    public GiftPresenterView view;
    public GiftApi repository;
    public GiftListP giftList;
    public GiftP giftPage;

    public List<Gift> gifts;
    public List<SelectNumber> selectNumbers;
    public List<GiftP> giftPages;
    public List<User> users;
    public UserListP userListPage;
    public User targetUser;
    /**
     * Keyed by user id, so adding a second user with the same id replaces the earlier entry
     * instead of adding another.
     */
    public Map<Integer, User> selectedUsers = new HashMap<>();

    /**
     * Sent as the receiver of single gifts and of category gift loads; set directly or through
     * setTargetUser.
     */
    public int receiverId;
    public Recharge recharge;
    public String optionId = "";

    /**
     * "familychat" switches the gift load, "groupchat" and "full_voice_room" switch which user
     * field is read, and sendGiftToRoom maps each scene to a room type.
     */
    public String scene = "normal";

    public GiftPresenter(GiftPresenterView view) {
        this.view = view;
        this.repository = ApiLocator.getGiftApi();
        gifts = new ArrayList<>();
        selectNumbers = new ArrayList<>();
        giftPages = new ArrayList<>();
        users = new ArrayList<>();
        userListPage = new UserListP();

        // Registered under this class as the key, which is the same key onDestroy uses to
        // unsubscribe.
        ChatPushHandler.getInstance().subscribeAndRetain(GiftPresenter.class, "order",
                false, this);
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * The family chat branch sends only optionId, so order_id and receiverId are ignored in that
     * scene.
     */
    public void loadGifts(String order_id) {
        if (TextUtils.equals("familychat", scene)) {
            repository.loadGiftList(optionId, giftListCallback);
            return;
        }
        MLog.i("dev_one", " optionId gifts " + optionId);
        repository.loadGiftsByCategory(scene, optionId, order_id, String.valueOf(receiverId),
                giftListCallback);
    }

    public GiftListP getGiftList() {
        return giftList;
    }

    /**
     * Only flips the flag on each loaded User; the selectedUsers map is left as it was.
     */
    public void selectAllUsers(boolean select) {
        if (users == null) { return; }
        for (User user : users) { user.setSelect(select); }
    }

    public void addSelectedUser(User user) { selectedUsers.put(user.getId(), user); }

    public void removeSelectedUser(User user) { selectedUsers.remove(user.getId()); }

    /**
     * True only while a send is flagged in progress and the scene is "full_voice_room".
     */
    public boolean isFullLantaRen() {
        return isSending && TextUtils.equals(scene, "full_voice_room");
    }

    public List<Gift> getGifts() { return gifts; }

    public void setOptionId(String optionId) {
        MLog.i("dev_one", " optionId setOptionId " + optionId);
        this.optionId = optionId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setSending(boolean sending) { isSending = sending; }

    public boolean isSending;

    /**
     * Passes the current page object, so paging continues from the last response that
     * userListCallback stored.
     */
    public void loadMoreUsers() {
        //如果是最后一页无需加载数据
        if (userListPage.isLastPaged()) { view.finishLoadMore(true); } else {
            repository.loadGiftReceivers(scene, optionId, userListPage, userListCallback);
        }
    }

    /**
     * Clearing both lists on the page object makes the callback see no users, so it empties users
     * and skips its same-page check.
     */
    public void refreshUsers(){
        userListPage.setUsers(null);
        userListPage.setMembers(null);
        repository.loadGiftReceivers(scene, optionId, userListPage, userListCallback);
    }

    public void setReceiverId(int roomId) { receiverId = roomId; }

    public int getReceiverId() { return receiverId; }

    public void setExtra(String roomId) {
        extra = roomId;
    }

    /**
     * Each id is followed by a comma, so ids 3 and 7 give "3,7," (or "7,3,", since HashMap key
     * order is not insertion order); an empty map gives "".
     */
    public String getSelectedUserIds() {
        StringBuilder builder = new StringBuilder("");
        for (Integer integer : selectedUsers.keySet()) { builder.append(integer).append(","); }
        return builder.toString();
    }
/**
 * 查询可选的数字
 */
public void loadSelectNumbers() {
    repository.loadSelectableNumbers(new RequestDataCallback<SelectNumberP>(false, false, this) {
        @Override
        public void dataCallback(SelectNumberP p) {
            // The list is cleared whenever the protocol check passes, so an error response leaves
            // it empty while the reason is shown.
            if (checkProtocol(p, true)) {
                selectNumbers.clear();
                if (p.getError() == 0) { if (p.getList() != null) { selectNumbers.addAll(p.getList()); } } else {
                    if (view != null) { view.showToast(p.getError_reason()); }
                }
            }
        }
    });
}

    public List<SelectNumber> getSelectNumbers() {
        return selectNumbers;
    }

    /**
     * Out-of-range positions, including negatives, return null rather than throwing.
     */
    public Gift getGift(int position) {
        if (position < 0 || position >= gifts.size()) { return null; }
        return gifts.get(position);
    }

    public User getUser(int position) {
        if (position < 0 || position >= users.size()) { return null; }
        return users.get(position);
    }

    public List<GiftP> getGiftPages() {
        return giftPages;
    }

    public boolean isSending() {
        return isSending;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Group chat and full voice room responses carry receivers in users; every other scene reads
     * members.
     */
    public List<User> getUsersFrom(UserListP p) {
        if ("groupchat".equals(scene) || "full_voice_room".equals(scene)) {
            return p.getUsers();
        } else { return p.getMembers(); }
    }

    @Override
    public void onStatusChanged(int oldStatus) {

    }

    @Override
    public void onDataReceived(String type, List pushMessage) {
        // Only the first element of an "order" push is read, and the balance reaches the view only
        // when its account type is 1.
        if (TextUtils.equals(type, "order")) {
            RechargeOrder order = (RechargeOrder) pushMessage.get(0);
            if (view != null && order.getBalance() != null && order.getBalance().getAccount_type() == 1) {
                view.onBalanceUpdated(order.getBalance());
            }
        }
    }

    /**
     * Progress stays visible until the response arrives; on success the gift is stamped with
     * receiverId as it stands when the response arrives.
     */
    public void sendGift(Gift gift, final String extra, int number) {
        if (view != null) { view.showProgress(R.string.loading, false, true); }
        repository.sendGift(scene, extra, String.valueOf(receiverId), gift.getId(), number, optionId, new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(Gift data) {
                // Progress is hidden before the protocol check, so it goes away even when the
                // check fails.
                if (view != null) { view.hideProgress(); }
                if (checkProtocol(data, false)) {
                    if (data.isSuccess()) {
                        data.setReceiver_id(receiverId);
                        if (view != null) { view.onGiftUpdated(data); }
                    } else if (view != null) { view.showToast(data.getError_reason()); }
                }
            }
        });
    }

    public void showToastMessage(String msg) {
        if (view != null) { view.showToast(msg); }
    }

    public void showToastRes(int msgId) {
        if (view != null) { view.showToast(msgId); }
    }

    @Override
    public void onDestroy() {
        // Besides unsubscribing, the lists are cleared and the view is nulled, so responses that
        // arrive later update no UI.
        super.onDestroy();
        ChatPushHandler.getInstance().unsubscribeClass(GiftPresenter.class);
        if (null != gifts) { gifts.clear(); }
        if (null != giftPage && null != giftPage.getGifts()) { giftPage.getGifts().clear(); }
        if (null != giftPages) { giftPages.clear(); }
        view = null;
        MLog.d("dev_two", "GiftPresenter 销毁");
    }


    //礼物列表回调
    public RequestDataCallback<GiftListP> giftListCallback = new RequestDataCallback<GiftListP>(false, false, this) {
        @Override
        public void dataCallback(GiftListP data) {
            // Called before the check so the view's loading state ends on every response.
            if (view != null) { view.requestDataFinish(); }
            if (checkProtocol(data, false)) {
                if (data.getError() == 0) {
                    recharge = data.getRecharge();
                    giftList = data;
                    // Tabs are replaced only when the response has ranks; an empty or missing list
                    // keeps the tabs already loaded.
                    if (data.getRanks() != null && data.getRanks().size() > 0) {
                        giftPages.clear();
                        giftPages.addAll(data.getRanks());
                    }
                    if (view != null) { view.onGiftDataLoaded(data.getDiamond_amount()); }
                } else { if (view != null) { view.showToast(data.getError_reason()); } }
            }
        }
    };


    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP data) {
            if (view != null) { view.requestDataFinish(); }
            if (checkProtocol(data, true)) {
                if (view == null) { return; }
                if (data.getError() == 0) {
                    // A page whose lists were cleared by refreshUsers, or never filled, means a
                    // fresh load, so earlier receivers are dropped.
                    if (getUsersFrom(userListPage) == null) { users.clear(); }
                    // If the stored page already has users and reports the same page number as the
                    // response, the response is dropped, so the same page is not appended twice.
                    if (getUsersFrom(userListPage) != null && userListPage.getCurrent_page() == data.getCurrent_page()) {
                        return;
                    }
                    // Storing the response makes the next loadMoreUsers and isLastPaged follow
                    // this page.
                    userListPage = data;
                    if (getUsersFrom(data) != null) { users.addAll(getUsersFrom(data)); }
                    // Tells the view whether the list is empty so it can show an empty state.
                    view.updateUserList(users.isEmpty());
                } else { view.showToast(data.getError_reason()); }
            }
        }
    };


    public void setSourceTag(String tag) { sourceTag = tag; }

    public UserListP getUserListPage() {
        return userListPage;
    }


    public void clearSelectedUsers() { selectedUsers.clear(); }


    public User getTargetUser() {
        return targetUser;
    }


    public void setGiftPage(GiftP giftPage) {
        // A null page is ignored, so the previous gifts stay shown.
        if (giftPage == null) { return; }
        this.giftPage = giftPage;
        gifts.clear();

        // Normal and noble tabs list their gifts, a bag tab lists its props, and any other tab
        // leaves the list empty.
        if (giftPage.isNormal()) {
            if (giftPage.getGifts() != null) { gifts.addAll(giftPage.getGifts()); }
        } else if (giftPage.isNoble()) {
            if (giftPage.getGifts() != null) { gifts.addAll(giftPage.getGifts()); }
        } else if (giftPage.isBag()) {
            if (giftPage.getProps() != null) { gifts.addAll(giftPage.getProps()); }
        }
    }


    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
        // The receiver id follows the target user, so a null user would throw here.
        receiverId = targetUser.getId();
    }

    public String sourceTag;


    public String getSourceTag() { return sourceTag; }


    public String extra;


    public void sendBatchGift(String type, final String selectIds, final Gift gift, final int amount) {
        MLog.d("dev_three", "selectIds:" + selectIds + "--type:" + type);
        // The ids string is sent as given, for example the "3,7," form from getSelectedUserIds.
        repository.sendGiftWithCount(scene, selectIds, gift.getId(), amount, optionId, type, extra, new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(final Gift data) {
                if (checkProtocol(data, false)) {
                    // Progress is hidden only after the protocol check passes, and the sending
                    // flag is reset only on success while a view exists.
                    if (view != null) { view.hideProgress(); }
                    if (data.isSuccess()) {
                        if (view != null) {
                            setSending(false);
                            view.onGiftUpdated(data);
                        }
                    } else {if (view != null) { view.showToast(data.getError_reason()); }}
                }
            }
        });
    }

    public void sendGiftToRoom(final Gift gift, final int receiverId, final String rommId, String roomTypeTemp) {
        if (view != null) { view.showProgress(R.string.loading, false, true); }
        // Maps the scene to the room type: "live" to "room", "groupchat" or "groupmember" to
        // "group", "familychat" to "family", "full_voice_room" to "voice_room", anything else to
        // "normal".
        String roomType = "normal";
        if (TextUtils.equals("live", scene)) {
            roomType = "room";
        } else if (TextUtils.equals("groupchat", scene) ||
                TextUtils.equals("groupmember", scene)) {
            roomType = "group";
        } else if (TextUtils.equals("familychat", scene)) {
            roomType = "family";
        } else if (TextUtils.equals("full_voice_room", scene)) {
            roomType = "voice_room";
        }
        repository.sendGiftToRoom(roomType, optionId, rommId, gift.getId(), receiverId, roomTypeTemp, extra, new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(final Gift data) {
                if (view != null) { view.hideProgress(); }
                if (checkProtocol(data, false)) {
                    if (data.isSuccess()) {
                        // Reads the presenter's field rather than the parameter of the same name,
                        // and stamps it only when it is positive.
                        if (GiftPresenter.this.receiverId > 0) { data.setReceiver_id(GiftPresenter.this.receiverId); }
                        if (view != null) { view.onGiftUpdated(data); }
                    } else { if (view != null) { view.showToast(data.getError_reason()); } }
                }
            }
        });

    }

}
