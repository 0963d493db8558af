package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.app.model.BaseRuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import c.m.m.activity.GeneralSettingActivity;
import c.m.m.activity.NobleSettingActivityCMM;
import c.m.m.activity.NotificationSettingActivityCMM;
import c.m.m.activity.PrivacySettingActivityCMM;
import server.AppServer;
import server.State;
import start.AppDriver;

/** The switches of the general, noble, notification and privacy pages, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class SwitchesTest {

    /** The switch on the row showing this title. */
    private static CompoundButton rowSwitch(AppDriver app, String title) {
        View row = Steps.findText(app.current.getWindow().getDecorView(), title);
        while (row != null && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row == null ? null : row.findViewById(app.current.getResources().getIdentifier("sb_status", "id", app.current.getPackageName()));
    }

    @Test
    public void giftEffectShieldingIsSavedAndCopiedIntoTheUser() throws Exception {
        AppDriver app = Steps.settings("13800011111");
        State.UserRec me = AppServer.start().state.userByPhone("13800011111");
        Steps.clickText(app, "通用设置");
        assertEquals(GeneralSettingActivity.class, app.current.getClass());
        CompoundButton gift = rowSwitch(app, "屏蔽礼物特效");
        assertFalse(gift.isChecked());
        gift.toggle();
        app.waitFor(() -> "1".equals(String.valueOf(me.fields.get("gift_svga_status"))));
        app.settle(300);
        assertEquals(1, BaseRuntimeData.getInstance().getUser().getGift_svga_status());

        // 切换特效：柔和
        Steps.click(app, "tv_smooth_mode");
        app.waitFor(() -> "dim".equals(me.fields.get("special_effects_type")));
        app.settle(300);
        assertFalse(BaseRuntimeData.getInstance().getUser().isVivid());
    }

    @Test
    public void nobleHideDistanceIsKeptByTheServer() throws Exception {
        AppDriver app = Steps.settings("13800011112");
        State.UserRec me = AppServer.start().state.userByPhone("13800011112");
        Steps.clickText(app, "贵族设置");
        assertEquals(NobleSettingActivityCMM.class, app.current.getClass());
        Steps.toggle(app, "sb_hide_distance");
        app.waitFor(() -> "1".equals(String.valueOf(me.fields.get("hidden_location"))));
        assertTrue(((CompoundButton) app.view("sb_hide_distance")).isChecked());
    }

    @Test
    public void notificationSwitchFromTheServerRow() throws Exception {
        AppDriver app = Steps.settings("13800011113");
        State.UserRec me = AppServer.start().state.userByPhone("13800011113");
        Steps.clickText(app, "新消息通知");
        assertEquals(NotificationSettingActivityCMM.class, app.current.getClass());
        boolean before = ((CompoundButton) app.view("sb_voice_notification")).isChecked();
        Steps.toggle(app, "sb_voice_notification");
        app.waitFor(() -> String.valueOf(before ? 0 : 1).equals(String.valueOf(me.fields.get("notify_sound_status"))));
    }

    @Test
    public void privacyHideCharmIsKeptByTheServer() throws Exception {
        AppDriver app = Steps.settings("13800011114");
        State.UserRec me = AppServer.start().state.userByPhone("13800011114");
        Steps.clickText(app, "隐私设置");
        assertEquals(PrivacySettingActivityCMM.class, app.current.getClass());
        Steps.toggle(app, "sb_hide_charm");
        app.waitFor(() -> "1".equals(String.valueOf(me.fields.get("hidden_fraction"))));
        app.settle(300);
        assertTrue(((CompoundButton) app.view("sb_hide_charm")).isChecked());
        assertTrue(BaseRuntimeData.getInstance().getUser().isHiddenFraction());
    }
}
