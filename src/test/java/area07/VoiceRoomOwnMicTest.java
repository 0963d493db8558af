package area07;

import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import start.AppDriver;

/** Area 07: the patriarch's settings grid: the patriarch on a seat closes their own microphone (07-9, 07-18). */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomOwnMicTest {

    @Test
    public void patriarchOnMicClosesOwnMicrophone() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010716");
        int me = server.AppServer.start().state.userByPhone("13800010716").id;
        // 点“上麦”：族长直接坐上麦位，麦克风开着
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click("tv_pick_mic");
        app.waitFor(() -> Room.seats(familyId).containsValue(me));
        // 设置 → 麦克风：关掉自己的麦
        openSetting(app, "麦克风");
        app.waitFor(() -> Integer.valueOf(0).equals(((java.util.Map<?, ?>) Room.state(familyId).get("mic_status")).get(me)));
        app.waitFor(() -> "麦克风已关闭".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 设置宫格里点一项 */
    private static void openSetting(AppDriver app, String item) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click("rl_detail_setting");
        app.waitFor(() -> dialogText(item) != null);
        tap(app, dialogText(item));
    }

    private static void tap(AppDriver app, View view) throws Exception {
        assertNotNull(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle(800);
    }

    private static View dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
