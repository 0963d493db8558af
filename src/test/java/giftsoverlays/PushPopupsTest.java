package giftsoverlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import k.i.w.i.m.upgrade_remind.FortuneOrCharmUpgradeDialog;
import k.i.w.i.m.upgrade_remind.MedalLightUpRemindDialog;
import k.i.w.i.m.upgrade_remind.MedalNobleLightUpRemindDialog;
import server.Accounts;
import server.AppServer;
import start.AppDriver;

/** What the push channel pops up over any page: the top tip, level-up and (noble) medal popups, the blocked-login notice. */
@RunWith(RobolectricTestRunner.class)
public class PushPopupsTest {

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** Signs phone in, then the server pushes them this message. */
    private static AppDriver pushed(String phone, String type, Map<String, Object> message) throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = Session.signIn(phone);
        server.push.send(server.state.userByPhone(phone).id, type, Collections.singletonList(message));
        return app;
    }

    private static Dialog shownDialog(AppDriver app, Class<?> type) throws Exception {
        app.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void notifyTipSlidesInAndItsButtonOpensTheLink() throws Exception {
        AppDriver app = pushed("13800010821", "notify", map("title", "小美关注了你", "content", "去看看她的主页",
                "button_content", "去设置", "click_url", "app://users/setting", "duration", 3));
        app.waitFor(() -> app.screen().contains("#tv_title \"小美关注了你\""));
        assertTrue(app.screen().contains("#tv_confirm \"去设置\""));
        app.click("tv_confirm");
        app.waitFor(() -> app.current.getClass().getName().equals("c.m.m.activity.MySettingActivityCMM"));
    }

    @Test
    public void fortuneLevelUpShowsTheNewLevelAndClosingIsReported() throws Exception {
        Map<String, Object> info = map("level_info", map("level", 5), "level_color", Arrays.asList("#FFD700", "#FF8C00"));
        AppDriver app = pushed("13800010822", "interaction", map("action", "fortune_upgrade_popup", "upgrade_info", info));
        int me = AppServer.get().state.userByPhone("13800010822").id;
        Dialog dialog = shownDialog(app, FortuneOrCharmUpgradeDialog.class);
        assertEquals("财富等级已升到", text(dialog, k.i.w.i.m.upgrade_remind.R.id.tv_content));
        assertEquals("LV5", text(dialog, k.i.w.i.m.upgrade_remind.R.id.tv_level));
        dialog.findViewById(k.i.w.i.m.upgrade_remind.R.id.iv_close).performClick();
        app.waitFor(() -> Accounts.reports.stream().anyMatch(r -> "upgrade".equals(r.get("from")) && String.valueOf(me).equals(r.get("reporter_id"))));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void medalLightUpShowsTheMedalName() throws Exception {
        AppDriver app = pushed("13800010823", "medal", map("action", "medal_light_up",
                "upgrade_info", map("name", "社交达人", "left_color", "#FFFFFF", "right_color", "#FFD700")));
        Dialog dialog = shownDialog(app, MedalLightUpRemindDialog.class);
        assertEquals("社交达人", text(dialog, k.i.w.i.m.upgrade_remind.R.id.tv_level));
    }

    @Test
    public void nobleMedalLightUpShowsTheNameAndItsButtonOpensTheLink() throws Exception {
        AppDriver app = pushed("13800010825", "medal", map("action", "noble_medal_light_up",
                "upgrade_info", map("name", "小美", "describe", "去看看", "client_url", "app://users/setting")));
        Dialog dialog = shownDialog(app, MedalNobleLightUpRemindDialog.class);
        assertEquals("小美", text(dialog, k.i.w.i.m.upgrade_remind.R.id.tv_name));
        dialog.findViewById(k.i.w.i.m.upgrade_remind.R.id.tv_go_to).performClick();
        app.waitFor(() -> app.current.getClass().getName().equals("c.m.m.activity.MySettingActivityCMM"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void blockedLoginNoticeSignsOutOnConfirm() throws Exception {
        AppDriver app = pushed("13800010824", "interaction", map("action", "block_login", "title", "账号已被封禁",
                "describe", "你的账号因违规被封禁 7 天"));
        Dialog dialog = shownDialog(app, app.dialog.TipDialog.class);
        assertEquals("你的账号因违规被封禁 7 天", text(dialog, com.app.base.R.id.tv_content));
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> !BaseRuntimeData.getInstance().getLoginStatus() && app.current.getClass().getSimpleName().contains("Login"));
    }
}
