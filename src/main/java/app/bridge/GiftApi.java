/*
 * Declares gift operations: listing gifts, loading them by category, choosing a selectable count,
 * finding receivers, and three send variants. Each send method places a single int among a
 * different number of Strings and reports a Gift bean. The compiler accepts swapped String
 * arguments, so each call must follow its own exact argument order.
 */
package app.bridge;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

public interface GiftApi {
    void sendGift(String p0, String p1, String p2, String p3, int p4, String p5, RequestDataCallback<Gift> callback);
    void loadGiftList(String p0, RequestDataCallback<GiftListP> callback);
    void loadGiftsByCategory(String p0, String p1, String p2, String p3, RequestDataCallback<GiftListP> callback);
    void sendGiftWithCount(String p0, String p1, String p2, int p3, String p4, String p5, String p6, RequestDataCallback<Gift> callback);
    void loadSelectableNumbers(RequestDataCallback<SelectNumberP> callback);
    void loadGiftReceivers(String p0, String p1, UserListP p2, RequestDataCallback<UserListP> callback);
    void sendGiftToRoom(String p0, String p1, String p2, String p3, int p4, String p5, String p6, RequestDataCallback<Gift> callback);
}
