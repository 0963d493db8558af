/*
 * Final static utility exposing one helper that accepts a gift view listener.
 */
package app.gift;

import k.i.w.i.lantaren.giftview.LantarenGiftView;

public final class GiftViewUtil {

    public static void applyGiftView(LantarenGiftView.Listener i) {
    }
}
