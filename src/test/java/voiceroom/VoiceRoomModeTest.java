package voiceroom;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppDriver;

/** The patriarch's settings grid: visitor mode and room mode. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomModeTest {

    @Test
    public void patriarchTurnsOffVisitorModeAndPicksBirthdayMode() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010710");
        Room.openSetting(app, "游客模式");
        app.waitFor(() -> Room.dialogView(app, "visitor_sb_mode") != null);
        // 新房间默认开着游客模式，开关是开的；点一下关掉
        android.widget.CompoundButton visitorSwitch = (android.widget.CompoundButton) Room.dialogView(app, "visitor_sb_mode");
        assertTrue(visitorSwitch.isChecked());
        visitorSwitch.performClick();
        app.waitFor(() -> Integer.valueOf(0).equals(Room.state(familyId).get("visitor_pattern")));
        app.waitFor(() -> "游客模式已关闭".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDialog.getLatestDialog().dismiss();

        // 设置 → 房间模式：服务器的模式列表排进宫格，选“生日模式”再确定
        Room.openSetting(app, "房间模式");
        app.waitFor(() -> Room.dialogText("生日模式") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Room.tap(app, Room.dialogText("生日模式"));
        Room.tap(app, Room.dialogView(app, "tv_confirm"));
        app.waitFor(() -> "birthday".equals(Room.state(familyId).get("mode")));
        app.waitFor(() -> !dialog.isShowing());
    }
}
