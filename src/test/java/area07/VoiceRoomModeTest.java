package area07;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/** Area 07: the patriarch's settings grid: visitor mode and room mode (07-23, 07-24). */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomModeTest {

    @Test
    public void patriarchTurnsOffVisitorModeAndPicksBirthdayMode() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010710");
        openSetting(app, "游客模式");
        app.waitFor(() -> dialogView(app, "visitor_sb_mode") != null);
        // 新房间默认开着游客模式，开关是开的；点一下关掉
        android.widget.CompoundButton visitorSwitch = (android.widget.CompoundButton) dialogView(app, "visitor_sb_mode");
        assertTrue(visitorSwitch.isChecked());
        visitorSwitch.performClick();
        app.waitFor(() -> Integer.valueOf(0).equals(Room.state(familyId).get("visitor_pattern")));
        app.waitFor(() -> "游客模式已关闭".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDialog.getLatestDialog().dismiss();

        // 设置 → 房间模式：服务器的模式列表排进宫格，选“生日模式”再确定
        openSetting(app, "房间模式");
        app.waitFor(() -> dialogText("生日模式") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(app, dialogText("生日模式"));
        tap(app, dialogView(app, "tv_confirm"));
        app.waitFor(() -> "birthday".equals(Room.state(familyId).get("mode")));
        app.waitFor(() -> !dialog.isShowing());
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

    private static View dialogView(AppDriver app, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return dialog.findViewById(app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName()));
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
