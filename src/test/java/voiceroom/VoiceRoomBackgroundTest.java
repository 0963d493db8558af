package voiceroom;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.module.lantaren.dialog.setting.setbackground.LantaRenSetBackGroundActivityDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.AppServer;
import start.AppDriver;

/** The patriarch's room background: use an owned one, buy one from the diamond balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomBackgroundTest {
    private static final String PHONE = "13800010725";

    @Test
    public void patriarchUsesAnOwnedBackgroundAndBuysOneWithDiamonds() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, PHONE);
        Activity room = app.current;

        // 设置 → 房间背景：“我的背景”里选“海岛”，确定后房间换背景、弹窗关闭
        Room.openSetting(app, "房间背景");
        app.waitFor(() -> app.current instanceof LantaRenSetBackGroundActivityDialog && onPage(app, "海岛") != null);
        Activity page = app.current;
        Room.tap(app, onPage(app, "海岛"));
        Room.tap(app, onPage(app, "确定"));
        app.waitFor(() -> "bg_2".equals(Room.state(familyId).get("bg_url")));
        assertEquals("背景已更换", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.waitFor(page::isFinishing);
        app.current = room;

        // 再开：“背景商城”里买“城堡”(1000 钻)：没钻石买不了；有 1500 钻买下，余额剩 500
        Room.openSetting(app, "房间背景");
        app.waitFor(() -> app.current != page && Room.pageText(app, "背景商城") != null);
        Room.tap(app, Room.pageText(app, "背景商城"));
        app.waitFor(() -> onPage(app, "城堡") != null);
        buy(app, "城堡");
        app.waitFor(() -> "钻石不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        diamonds(1500);
        buy(app, "城堡");
        app.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(3), Room.state(familyId).get("decorates"));
        assertEquals("500", String.valueOf(((Map<?, ?>) AppServer.start().state.userByPhone(PHONE).fields.get("diamond_info")).get("amount")));

        // 买下的背景到了“我的背景”（一屏两格，划到第三格），可以用上
        Room.tap(app, Room.pageText(app, "我的背景"));
        app.waitFor(() -> {
            ((RecyclerView) pageView(app).findViewById(id(app, "recyclerview"))).scrollToPosition(2);
            return onPage(app, "城堡") != null;
        });
        Room.tap(app, onPage(app, "城堡"));
        Room.tap(app, onPage(app, "确定"));
        app.waitFor(() -> "bg_3".equals(Room.state(familyId).get("bg_url")));
    }

    /** 点这一格的“购买”，确认框里点确定 */
    private static void buy(AppDriver app, String title) throws Exception {
        View row = (View) onPage(app, title).getParent();
        Room.tap(app, row.findViewById(id(app, "ll_buy")));
        app.waitFor(() -> Room.dialogView(app, "tv_confirm") != null);
        Room.tap(app, Room.dialogView(app, "tv_confirm"));
    }

    /** 当前这一页（分类）上显示这段文字的控件；列表刷新后要等下一帧才排出来 */
    private static View onPage(AppDriver app, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Room.find(pageView(app), text);
    }

    private static View pageView(AppDriver app) {
        ViewPager pager = app.view("viewpager");
        return ((FragmentActivity) app.current).getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView();
    }

    private static int id(AppDriver app, String name) {
        return app.current.getResources().getIdentifier(name, "id", app.current.getPackageName());
    }

    private static void diamonds(int amount) throws Exception {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("amount", amount);
        AppServer.start().state.userByPhone(PHONE).fields.put("diamond_info", info);
    }
}
