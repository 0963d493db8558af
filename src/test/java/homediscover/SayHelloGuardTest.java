package homediscover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Users.tick;

import android.view.View;

import c.m.m.activity.GuardActivityCMM;
import c.m.m.activity.SayHelloActivityCMM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.HomeDiscover;
import server.State;
import start.AppDriver;

/** The say-hello (encounter) list and the guardian list with its menu. */
@RunWith(RobolectricTestRunner.class)
public class SayHelloGuardTest {

    @Test
    public void sayHelloGreetsOnceThenTheServerDropsTheUserFromTheList() throws Exception {
        State.UserRec lan = Home.seed("13800010341", "遇见的小兰", 0);
        AppDriver app = Home.signIn("13800010340");
        int me = Home.user("13800010340").id;
        // 首页顶部菜单"遇见"（app://say_hello）
        app.clickText("遇见");
        app.waitFor(() -> app.current instanceof SayHelloActivityCMM);
        View row = Home.row(app, "遇见的小兰");
        row.findViewById(Home.id(app, "tv_say_hello")).performClick();
        app.waitFor(() -> "你好呀，很高兴遇见你~".equals(Home.toast()));
        assertTrue(HomeDiscover.greeted.get(me).contains(lan.id));

        // 再打一次：服务器说已打过（is_clear），这个人从列表里去掉
        tick(app);
        row.findViewById(Home.id(app, "tv_say_hello")).performClick();
        app.waitFor(() -> Home.find(app.current.getWindow().getDecorView(), "遇见的小兰") == null);
    }

    @Test
    public void guardListShowsTheTopGuardAndRemovingAsksFirst() throws Exception {
        State.UserRec her = Home.seed("13800010343", "被守护的小雅", 0);
        State.UserRec me = Home.seed("13800010342", "守护者", 1);
        HomeDiscover.addGuard(me.id, her.id, 300);
        AppDriver app = Home.signIn("13800010342");
        Home.router().hideEmptyState();
        app.settle(1000);
        app.waitFor(() -> app.current instanceof GuardActivityCMM);
        app.waitFor(() -> app.screen().contains("被守护的小雅"));

        app.click("iv_guard_no1");
        clickInDialog(app, "解除守护");
        // 服务器先要确认
        app.waitFor(() -> SpeedDatingTest.dialogText().contains("解除守护后亲密度将清零"));
        assertEquals(1, HomeDiscover.guards.stream().filter(g -> g.guardianId == me.id).count());
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> "已解除守护".equals(Home.toast()));
        assertEquals(0, HomeDiscover.guards.stream().filter(g -> g.guardianId == me.id).count());
    }

    @Test
    public void guardianTurnsAnonymousFromTheMenu() throws Exception {
        State.UserRec her = Home.seed("13800010346", "匿名守护的小美", 0);
        State.UserRec me = Home.seed("13800010345", "匿名守护者", 1);
        HomeDiscover.addGuard(me.id, her.id, 200);
        AppDriver app = Home.signIn("13800010345");
        Home.router().hideEmptyState();
        app.settle(1000);
        app.waitFor(() -> app.current instanceof GuardActivityCMM && app.screen().contains("匿名守护的小美"));
        assertFalse(app.screen().contains("#iv_guard_anonymous"));
        app.click("iv_guard_no1");
        clickInDialog(app, "匿名守护");
        app.waitFor(() -> "已开启匿名守护".equals(Home.toast()));
        app.waitFor(() -> app.screen().contains("#iv_guard_anonymous"));
    }

    @Test
    public void raisingIntimacyFromTheMenuSendsAPaidGiftToTheGuarded() throws Exception {
        State.UserRec her = Home.seed("13800010348", "送礼守护的小芳", 0);
        State.UserRec me = Home.seed("13800010347", "送礼守护者", 1);
        HomeDiscover.addGuard(me.id, her.id, 100);
        me.fields.put("diamond_info", java.util.Collections.singletonMap("amount", 100));
        AppDriver app = Home.signIn("13800010347");
        Home.router().hideEmptyState();
        app.settle(1000);
        app.waitFor(() -> app.current instanceof GuardActivityCMM && app.screen().contains("#tv_intimacy \"100\""));
        app.click("iv_guard_no1");
        clickInDialog(app, "提升亲密度");
        // 礼物面板：选爱心（66 钻石）送出，钻石从余额里扣，亲密度随之上涨，页面重新加载
        app.waitFor(() -> Home.find(app.current.getWindow().getDecorView(), "爱心") != null);
        View heart = Home.find(app.current.getWindow().getDecorView(), "爱心");
        while (!heart.isClickable()) {
            heart = (View) heart.getParent();
        }
        heart.performClick();
        app.settle(300);
        app.click("tv_give");
        app.waitFor(() -> server.Gifts.receivedBy(her.id).size() == 1);
        assertEquals("34", String.valueOf(((java.util.Map<?, ?>) me.fields.get("diamond_info")).get("amount")));
        app.waitFor(() -> app.screen().contains("#tv_intimacy \"166\""));
    }

    @Test
    public void visitorPageShowsBothVisitorTabs() throws Exception {
        AppDriver app = Home.signIn("13800010344");
        Home.router().startAuth();
        app.settle(1000);
        app.waitFor(() -> app.current instanceof c.m.m.activity.WatcherTabActivityCMM);
        app.waitFor(() -> app.screen().contains("\"谁看过我\"") && app.screen().contains("\"我看过谁\""));
        app.clickText("我看过谁");
        androidx.viewpager.widget.ViewPager pager = app.view("vp_container_main");
        assertEquals(1, pager.getCurrentItem());
    }

    static void clickInDialog(AppDriver app, String text) throws Exception {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View view = Home.find(dialog.getWindow().getDecorView(), text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle(800);
    }
}
