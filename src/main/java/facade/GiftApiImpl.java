package facade;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

import java.util.ArrayList;
import java.util.List;

// Server calls of the gift panel: gift lists, receivers, count choices and sending.
public class GiftApiImpl implements app.bridge.GiftApi {

    // send to one receiver; fr = where the panel was opened from (e.g. dialog_audio)
    @Override
    public void sendGift(String scene, String fr, String receiverId, String giftId, int num, String optionId,
                         RequestDataCallback<Gift> callback) {
        HTTPCaller.Instance().post(Gift.class, url("/api/gifts/send"), params("scene", scene, "fr", fr,
                "user_id", receiverId, "gift_id", giftId, "num", String.valueOf(num), "option_id", optionId), callback);
    }

    // gift tabs of the family chat panel (optionId = family id)
    @Override
    public void loadGiftList(String familyId, RequestDataCallback<GiftListP> callback) {
        HTTPCaller.Instance().get(GiftListP.class, url("/api/gifts/family", "family_id", familyId), callback);
    }

    // gift tabs of the panel in every other scene
    @Override
    public void loadGiftsByCategory(String scene, String optionId, String fr, String receiverId,
                                    RequestDataCallback<GiftListP> callback) {
        HTTPCaller.Instance().get(GiftListP.class, url("/api/gifts", "scene", scene, "option_id", optionId,
                "fr", fr, "user_id", receiverId), callback);
    }

    // send to several receivers; type "" (the ids) | "all" | "all_mic"
    @Override
    public void sendGiftWithCount(String scene, String userIds, String giftId, int num, String optionId, String type,
                                  String extra, RequestDataCallback<Gift> callback) {
        HTTPCaller.Instance().post(Gift.class, url("/api/gifts/batch_send"), params("scene", scene,
                "user_ids", userIds, "gift_id", giftId, "num", String.valueOf(num), "option_id", optionId,
                "type", type, "extra", extra), callback);
    }

    @Override
    public void loadSelectableNumbers(RequestDataCallback<SelectNumberP> callback) {
        HTTPCaller.Instance().get(SelectNumberP.class, url("/api/gifts/numbers"), callback);
    }

    // users the batch panel can send to, paged
    @Override
    public void loadGiftReceivers(String scene, String optionId, UserListP page, RequestDataCallback<UserListP> callback) {
        boolean reset = page == null || (page.getUsers() == null && page.getMembers() == null)
                || page.getCurrent_page() < 1;
        String pageNo = String.valueOf(reset ? 1 : page.getCurrent_page() + 1);
        HTTPCaller.Instance().get(UserListP.class, url("/api/gifts/receivers", "scene", scene,
                "option_id", optionId, "page", pageNo), callback);
    }

    // send a bag prop (roomType room|group|family|voice_room|normal; type "" (the ids) | "all" | "all_mic")
    @Override
    public void sendGiftToRoom(String roomType, String optionId, String userIds, String giftId, int num, String type,
                               String extra, RequestDataCallback<Gift> callback) {
        HTTPCaller.Instance().post(Gift.class, url("/api/gifts/send_bag"), params("room_type", roomType,
                "option_id", optionId, "user_ids", userIds, "gift_id", giftId, "num", String.valueOf(num),
                "type", type, "extra", extra), callback);
    }

    private static List<NameValuePair> params(String... nameValues) {
        List<NameValuePair> list = new ArrayList<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (nameValues[i + 1] != null) {
                list.add(new NameValuePair(nameValues[i], nameValues[i + 1]));
            }
        }
        return list;
    }

    // full address with the query (null values left out)
    private static String url(String path, String... nameValues) {
        return HTTPCaller.checkRequest(RuntimeData.getInstance().getURL(path), params(nameValues), false, null);
    }
}
