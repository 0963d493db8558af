/*
 * Groups two static methods that take a GiftView callback, one of them also taking a gift and a
 * type string, with no shared state.
 */
package app.gift2;

import com.app.model.protocol.bean.Gift;
import com.bravatro.giftview.GiftView;

public final class GiftActionsKt {

    public static void resetGiftView(GiftView.GiftViewCallback callback) {
    }

    public static void sendGiftAction(GiftView.GiftViewCallback callback, final Gift gift, String type) {
    }

}
