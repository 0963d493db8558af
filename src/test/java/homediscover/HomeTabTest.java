package homediscover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Users.tick;

import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import server.State;
import start.AppDriver;

/** The home tab (缘分) as a signed-in user sees it: tabs, top menus, TV ticker, recommend and nearby lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    static final String PHONE = "13800010301";

    @Test
    public void homeTabShowsServerTabsMenusTickerAndRecommendedUsers() throws Exception {
        Home.seed("13800010311", "推荐的小美", 0);
        AppDriver app = Home.signIn(PHONE);
        Home.row(app, "推荐的小美");
        String screen = app.screen();
        // 服务器给的标签、顶部菜单、电视新闻
        assertTrue(screen.contains("\"推荐\"") && screen.contains("\"附近\""));
        for (String menu : new String[]{"视频速配", "语音速配", "视频交友", "遇见"}) {
            assertTrue(menu, screen.contains("\"" + menu + "\""));
        }
        assertTrue(screen.contains("欢迎来到缘分"));
    }

    @Test
    public void sayHiFromRecommendIsRecordedOnceAndRefusedTheSecondTime() throws Exception {
        State.UserRec target = Home.seed("13800010312", "打招呼的小红", 0);
        AppDriver app = Home.signIn("13800010302");
        View row = Home.row(app, "打招呼的小红");
        tick(app);
        row.findViewById(Home.id(app, "rl_accost")).performClick();
        app.settle(1000);
        int me = AppServer.start().state.userByPhone("13800010302").id;
        app.waitFor(() -> server.HomeDiscover.accosted.containsKey(me) && server.HomeDiscover.accosted.get(me).contains(target.id));
        // 招呼动画放完，卡片上标为已打招呼
        app.waitFor(() -> row.findViewById(Home.id(app, "iv_svga_container")).isSelected());
        // 再打一次：服务器拒绝，提示原因
        tick(app);
        row.findViewById(Home.id(app, "rl_accost")).performClick();
        app.waitFor(() -> "已经打过招呼了".equals(Home.toast()));
    }

    @Test
    public void nearbyTabAsksForLocationThenListsUsers() throws Exception {
        Home.seed("13800010313", "附近的小兰", 0);
        Home.grantLocation();
        AppDriver app = Home.signIn("13800010303");
        app.clickText("附近");
        View row = Home.row(app, "附近的小兰");
        row.findViewById(Home.id(app, "rl_accost")).performClick();
        app.settle(1000);
        int me = AppServer.start().state.userByPhone("13800010303").id;
        int target = AppServer.start().state.userByPhone("13800010313").id;
        assertTrue(server.HomeDiscover.accosted.get(me).contains(target));
        app.waitFor(() -> row.findViewById(Home.id(app, "iv_svga_container")).isSelected());
    }

    @Test
    public void pullToRefreshShowsAUserWhoJoinedMeanwhile() throws Exception {
        AppDriver app = Home.signIn("13800010304");
        c.m.m.yuanfen.YuanFenTabFragmentCMM home = Home.home(app);
        app.waitFor(() -> home.recommendFragment != null && !home.recommendFragment.presenter.getUsers().isEmpty());
        Home.seed("13800010314", "新来的小绿", 0);
        home.onRefresh(home.smartRefreshLayout);
        Home.row(app, "新来的小绿");
        // 新注册的排在最前
        assertEquals("新来的小绿", home.recommendFragment.presenter.getUsers().get(0).getNickname());
    }

    @Test
    public void tvTickerShowsNewsAddedLater() throws Exception {
        AppDriver app = Home.signIn("13800010305");
        app.waitFor(() -> app.screen().contains("欢迎来到缘分"));
        server.HomeDiscover.addTelevision(1, "小喇叭", "小喇叭送出了一架飞机", 1);
        c.m.m.yuanfen.YuanFenTabFragmentCMM home = Home.home(app);
        home.presenter.loadTelevisions();
        app.waitFor(() -> home.presenter.getTelevisionList().size() == 2);
        app.settle(500);
        // 欢迎语只一条，新的一条接在后面
        assertEquals(2, home.presenter.getTelevisionList().size());
        assertEquals("小喇叭送出了一架飞机", home.presenter.getTelevisionList().get(1).getContent());
    }

    @Test
    public void newbieTaskGuideShowsTheRewardLeftAndOpensTheTasksPage() throws Exception {
        AppDriver app = Home.signIn("13800010308");
        // 两个新手任务都没做：剩 2 元；没有生日资料就没有蛋糕
        app.waitFor(() -> app.screen().contains("#tv_task_money \"2元\""));
        assertFalse(app.screen().contains("#iv_cake"));
        tick(app);
        app.click("cl_task_guide");
        app.waitFor(() -> app.current instanceof com.app.activity.WebActivity);
        assertEquals("m/tasks?refresh=1", app.current.getIntent().getStringExtra("str"));
    }

    @Test
    public void onHerBirthdayTheCakeOpensTheWishAndTheDiamondOpensTheRanks() throws Exception {
        State.UserRec me = Home.user("13800010309");
        me.fields.put("nickname", "过生日的小雅");
        me.fields.put("birthday", new java.text.SimpleDateFormat("1998-MM-dd").format(new java.util.Date()));
        AppDriver app = Home.signIn("13800010309");
        app.waitFor(() -> app.screen().contains("#iv_cake"));
        tick(app);
        app.click("iv_cake");
        app.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.bravatro.kiwi.dialog.BirthdayDialog);
        TextView name = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(Home.id(app, "tv_birthday_name"));
        assertTrue(name.getText().toString().contains("过生日的小雅"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        tick(app);
        app.click("iv_rank_diamond");
        app.waitFor(() -> app.current instanceof com.app.activity.WebActivity);
        assertEquals("m/ranks", app.current.getIntent().getStringExtra("str"));
    }

    @Test
    public void voiceIntroDownloadsAndPlaysThenStopsOnRefresh() throws Exception {
        State.UserRec singer = Home.seed("13800010315", "会唱歌的小云", 0);
        server.HomeDiscover.setVoiceIntro(singer, new byte[]{1, 2, 3, 4}, 7);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(7000, 0));
        AppDriver app = Home.signIn("13800010310");
        View row = Home.row(app, "会唱歌的小云");
        tick(app);
        row.findViewById(Home.id(app, "tv_audio_container")).performClick();
        c.m.m.yuanfen.YuanFenTabFragmentCMM home = Home.home(app);
        app.waitFor(() -> home.recommendFragment.adapter.isAudioPlaying());
        assertTrue(row.findViewById(Home.id(app, "iv_audio")).isSelected());
        // 下拉刷新时停掉
        home.onRefresh(home.smartRefreshLayout);
        app.waitFor(() -> !home.recommendFragment.adapter.isAudioPlaying());
    }
}
