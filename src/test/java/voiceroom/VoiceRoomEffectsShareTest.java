package voiceroom;

import static org.junit.Assert.assertEquals;

import com.app.model.BaseRuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import start.AppDriver;

/** The settings grid's effects switches and sharing the room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomEffectsShareTest {
    private static final String PHONE = "13800010728";

    @Test
    public void shieldsGiftEffectsAndSharesTheRoom() throws Exception {
        AppDriver app = new AppDriver();
        Room.enterOwnRoom(app, PHONE);
        java.util.Map<String, Object> me = AppServer.start().state.userByPhone(PHONE).fields;

        // 设置 → 特效管理：打开“屏蔽礼物特效”，服务器和本机的用户都记下
        Room.openSetting(app, "特效管理");
        app.waitFor(() -> Room.dialogView(app, "sb_gift_effects") != null);
        Room.tap(app, Room.dialogView(app, "sb_gift_effects"));
        app.waitFor(() -> "1".equals(String.valueOf(me.get("gift_svga_status"))));
        app.waitFor(() -> BaseRuntimeData.getInstance().getUser().isGiftSpecialEffectShieldingClose());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // 设置 → 分享：取到分享链接后要拉起微信，这台机器上没有微信，提示安装
        ShadowToast.reset();
        Room.openSetting(app, "分享");
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
