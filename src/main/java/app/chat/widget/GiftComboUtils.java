/*
 * Static helpers that show a gift-combo animation on the app's top view and schedule work on the
 * main thread. The showGiftCombo variants forward to one another by position with fixed empty
 * strings or a null callback, and all end in showGiftComboInRoot, which finds or inflates the gift
 * overlay and binds the gift to its GiftComboView. runWhenAttached posts through the view's own
 * queue when it is attached to a window, otherwise through the shared main-thread executor.
 */
package app.chat.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.bridge.ApiLocator;
import executor.AppExecutors;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.views.GiftComboView;
import com.bravatro.kiwi.R;

public class GiftComboUtils {

    /**
     * Zero-delay shortcut for runWhenAttached.
     */
    public static void postWhenAttached(View v, Runnable r) {
        runWhenAttached(v, r, 0);
    }

    /**
     * Arguments are forwarded by position, so targetUserId lands in showGiftComboSimple's nick
     * parameter and nick in its head parameter, with an empty from.
     */
    public static GiftComboView showGiftCombo(Gift gift, String giftCount, String targetUserId, int userSize, String nick, GiftComboView.ComboCallback cb) {
        return showGiftComboSimple(gift, giftCount, "", targetUserId, userSize, nick, cb);
    }

    public static GiftComboView showGiftComboSimple(Gift gift, String giftCount, String from, String nick, int userSize, String head, GiftComboView.ComboCallback cb) {
        return showGiftComboInRoot(gift, giftCount, from, nick, userSize, "", head, cb);
    }

    /**
     * Returns null when the gift is null, no top view is available, or the layout has no
     * gift_combo_view; otherwise the bound combo view.
     */
    public static GiftComboView showGiftComboInRoot(Gift gift, String giftCount, String nick, String userId, int userSize, String extra, String head, GiftComboView.ComboCallback cb) {
        if (gift == null) {
            return null;
        }
        View root = ApiLocator.getLocator().getTopView();
        if (root == null) {
            return null;
        }
        View giftView = root.findViewById(R.id.cl_gift_root);
        if (giftView == null) {
            // Inflating with root as parent attaches the layout and returns root itself, so the
            // following lookup searches the whole top view.
            giftView = LayoutInflater.from(RuntimeData.getInstance().getContext()).inflate(R.layout.layout_top_view, (ViewGroup) root);
        }
        if (giftView != null) {
            GiftComboView combo = (GiftComboView) giftView.findViewById(R.id.gift_combo_view);
            if (combo != null) {
                combo.setCallback(cb);
                combo.setFrom(nick);
                combo.bind(gift, giftCount, userId, userSize, extra, head);
                return combo;
            }
        }
        return null;
    }

    /**
     * Forwards with a null callback, so no ComboCallback is set on the combo view.
     */
    public static GiftComboView showGiftComboAt(Gift gift, String userId, String nick, int userSize, String head) {
        return showGiftCombo(gift, userId, nick, userSize, head, null);
    }

    public static GiftComboView showGiftComboBasic(Gift gift, String userId, String nick, int userSize) {
        return showGiftCombo(gift, userId, nick, userSize, "", null);
    }

    /**
     * When the view is detached or null, its own post queue may not run the task, so the app
     * main-thread executor takes it with the same delay.
     */
    public static void runWhenAttached(View v, Runnable r, int delayMs) {
        if (v != null && v.isAttachedToWindow()) {
            v.postDelayed(r, delayMs);
        } else {
            AppExecutors.getInstance().mainThread().executeDelayed(r, delayMs);
        }
    }
}
