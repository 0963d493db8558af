package voiceroom;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppDriver;

/** The patriarch's settings grid: room notice and mic mode. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomSettingsTest {

    @Test
    public void patriarchWritesTheNoticeAndFreesTheMics() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, "13800010704");

        // 设置 → 公告：写公告保存，服务器存下，点“公告”看到它
        Room.openSetting(app, "公告");
        app.waitFor(() -> Room.dialogView(app, "et_content") != null);
        ((TextView) Room.dialogView(app, "et_content")).setText("今晚八点 唱歌");
        Room.tap(app, Room.dialogView(app, "tv_confirm"));
        app.waitFor(() -> "今晚八点唱歌".equals(Room.state(familyId).get("notice")));
        Room.tap(app, app.view("tv_notice"));
        app.waitFor(() -> Room.dialogText("今晚八点唱歌") != null);

        // 设置 → 上麦模式：改成自由上麦
        ShadowDialog.getLatestDialog().dismiss();
        Room.openSetting(app, "上麦模式");
        app.waitFor(() -> Room.dialogView(app, "rl_freedom_mode") != null);
        Room.tap(app, Room.dialogView(app, "rl_freedom_mode"));
        Room.tap(app, Room.dialogView(app, "tv_confirm"));
        app.waitFor(() -> "mic_free".equals(Room.state(familyId).get("mic_pattern")));
        assertEquals("已切换为自由上麦", ShadowToast.getTextOfLatestToast());
    }
}
