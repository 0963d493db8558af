package facade;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

// Server calls of the gift panel: gift lists, receivers, count choices and sending.
public class GiftApiImpl extends BaseApiImpl implements app.bridge.GiftApi {

    // send to one receiver; fr = where the panel was opened from (e.g. dialog_audio)
    @Override
    public void sendGift(String scene, String fr, String receiverId, String giftId, int num, String optionId,
                         RequestDataCallback<Gift> callback) {
        post(Gift.class, "/api/gifts/send", params("scene", scene, "fr", fr,
                "user_id", receiverId, "gift_id", giftId, "num", String.valueOf(num), "option_id", optionId), callback);
    }

    // gift tabs of the family chat panel (optionId = family id)
    @Override
    public void loadGiftList(String familyId, RequestDataCallback<GiftListP> callback) {
        get(GiftListP.class, "/api/gifts/family", params("family_id", familyId), callback);
    }

    // gift tabs of the panel in every other scene
    @Override
    public void loadGiftsByCategory(String scene, String optionId, String fr, String receiverId,
                                    RequestDataCallback<GiftListP> callback) {
        get(GiftListP.class, "/api/gifts", params("scene", scene, "option_id", optionId,
                "fr", fr, "user_id", receiverId), callback);
    }

    // send to several receivers; type "" (the ids) | "all" | "all_mic"
    @Override
    public void sendGiftWithCount(String scene, String userIds, String giftId, int num, String optionId, String type,
                                  String extra, RequestDataCallback<Gift> callback) {
        post(Gift.class, "/api/gifts/batch_send", params("scene", scene,
                "user_ids", userIds, "gift_id", giftId, "num", String.valueOf(num), "option_id", optionId,
                "type", type, "extra", extra), callback);
    }

    @Override
    public void loadSelectableNumbers(RequestDataCallback<SelectNumberP> callback) {
        get(SelectNumberP.class, "/api/gifts/numbers", null, callback);
    }

    // users the batch panel can send to, paged
    @Override
    public void loadGiftReceivers(String scene, String optionId, UserListP page, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/gifts/receivers", params("scene", scene, "option_id", optionId,
                "page", page(page, page == null || (page.getUsers() == null && page.getMembers() == null))), callback);
    }

    // send a bag prop (roomType room|group|family|voice_room|normal; type "" (the ids) | "all" | "all_mic")
    @Override
    public void sendGiftToRoom(String roomType, String optionId, String userIds, String giftId, int num, String type,
                               String extra, RequestDataCallback<Gift> callback) {
        post(Gift.class, "/api/gifts/send_bag", params("room_type", roomType,
                "option_id", optionId, "user_ids", userIds, "gift_id", giftId, "num", String.valueOf(num),
                "type", type, "extra", extra), callback);
    }
}
