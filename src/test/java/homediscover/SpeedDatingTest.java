package homediscover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Users.tick;

import android.widget.TextView;

import c.m.m.activity.SpeedDatingActivityCMM;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.HomeDiscover;
import start.AppDriver;

/** Fast video/audio match from the home top menu, the matching screen, and the women's throw ball. */
@RunWith(RobolectricTestRunner.class)
public class SpeedDatingTest {

    @Before
    public void grantCameraAndMic() {
        Home.grantCameraAndMic();
    }

    @Test
    public void videoMatchOpensTheMatchingScreenAndBackStopsIt() throws Exception {
        Home.seed("13800010316", "等速配的小雪", 0);
        AppDriver app = Home.signIn("13800010306");
        int me = Home.user("13800010306").id;
        app.clickText("视频速配");
        app.waitFor(() -> app.current instanceof SpeedDatingActivityCMM);
        app.waitFor(() -> app.screen().contains("正在为你匹配视频好友"));
        assertEquals("video", HomeDiscover.speedDatings.get(me).type);

        app.click("view_top_left");
        app.waitFor(() -> !HomeDiscover.speedDatings.containsKey(me));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void waitingInTheBackgroundKeepsTheMatchAndTheMenuSaysMatching() throws Exception {
        AppDriver app = Home.signIn("13800010307");
        int me = Home.user("13800010307").id;
        AppDriver main = new AppDriver();
        main.current = app.current;
        app.clickText("语音速配");
        app.waitFor(() -> app.current instanceof SpeedDatingActivityCMM);
        app.click("tv_backend");
        app.waitFor(() -> HomeDiscover.speedDatings.containsKey(me) && HomeDiscover.speedDatings.get(me).waiting);
        assertEquals("audio", HomeDiscover.speedDatings.get(me).type);
        assertTrue(main.screen().contains("匹配中"));
    }

    @Test
    public void womanThrowsTheBallAfterStoppingHerMatchThenAMatchClosesTheBall() throws Exception {
        Home.seed("13800010308", "抛绣球的小芳", 0);
        AppDriver app = Home.signIn("13800010308");
        int me = Home.user("13800010308").id;
        AppDriver main = new AppDriver();
        main.current = app.current;
        // 先开视频速配再回到首页
        app.clickText("视频速配");
        app.waitFor(() -> app.current instanceof SpeedDatingActivityCMM);
        app.click("tv_backend");
        app.current = main.current;

        // 第一次点绣球：玩法说明
        app.click("iv_enter_throw_ball");
        assertTrue(dialogText().contains("玩法说明"));
        assertTrue(app.tapDialog("tv_confirm"));
        tick(app);
        // 再点：正在视频速配，确认后停止速配并抛出绣球
        app.click("iv_enter_throw_ball");
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(), dialogText().contains("你正在视频速配中"));
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> HomeDiscover.throwBalls.containsKey(me));
        assertFalse(HomeDiscover.speedDatings.containsKey(me));

        // 绣球在抛时开速配：先问是否关闭绣球，确认后关掉绣球并进入匹配
        tick(app);
        app.current = main.current;
        app.clickText("语音速配");
        app.waitFor(() -> dialogText().contains("你正在抛绣球"));
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> app.current instanceof SpeedDatingActivityCMM);
        assertFalse(HomeDiscover.throwBalls.containsKey(me));
        assertEquals("audio", HomeDiscover.speedDatings.get(me).type);
    }

    static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void collect(android.view.View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
