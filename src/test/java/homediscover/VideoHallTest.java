package homediscover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Users.tick;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import app.call.dialog.CallDialogManager;
import c.m.m.activity.P2pVideoActivityCMM;
import c.m.m.activity.UserTransitionActivityCMM;
import c.m.m.usertransition.UserTransitionWidgetCMM;
import c.m.recommend.CMMP2pRecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Relations;
import server.State;
import start.AppDriver;

/** The video-date hall (opposite-sex users), its swipe pager of cover videos, and the pager's follow. */
@RunWith(RobolectricTestRunner.class)
public class VideoHallTest {

    @Test
    public void hallListsWomenAndATapOpensTheSwipePagerAtHerWhereFollowReachesTheServer() throws Exception {
        State.UserRec rain = Home.seed("13800010321", "大厅里的小雨", 0);
        Home.seed("13800010322", "大厅里的小晴", 0);
        Home.seed("13800010323", "大厅里的男生", 1);
        AppDriver app = Home.signIn("13800010320");
        int me = Home.user("13800010320").id;
        // 首页顶部菜单"视频交友"（app://p2p_video）
        app.clickText("视频交友");
        app.waitFor(() -> app.current instanceof P2pVideoActivityCMM);
        View row = Home.row(app, "大厅里的小雨");
        assertTrue(app.screen().contains("\"推荐\"") && app.screen().contains("\"附近\""));
        assertTrue(Home.find(app.current.getWindow().getDecorView(), "大厅里的男生") == null);

        row.performClick();
        app.waitFor(() -> app.current instanceof UserTransitionActivityCMM);
        UserTransitionWidgetCMM pager = app.current.findViewById(Home.id(app, "widget"));
        app.waitFor(() -> pager.currentPosition >= 0);
        assertEquals(rain.id, pager.presenter.getUserAt(pager.currentPosition).getId());

        pager.presenter.sendFollow(pager.currentPosition);
        app.waitFor(() -> Relations.isFollowing(me, rain.id));

        // 私信：打开和她的聊天页
        tick(app);
        page(pager).findViewById(Home.id(app, "iv_private_message")).performClick();
        app.waitFor(() -> app.current instanceof c.m.m.activity.ChatActivityCMM);
        c.m.chat.CMMChatWidget chat = app.view("widget");
        assertEquals(rain.id, chat.presenter.getChatUserId());
        // 聊天的"更多"面板
        tick(app);
        app.click("iv_show_bottom");
        app.waitFor(() -> app.screen().contains("#root_view"));
    }

    /** 翻页器当前这一页 */
    static View page(com.app.player.VideoViewWidget pager) {
        for (int i = 0; i < pager.pageRecyclerView.getChildCount(); i++) {
            View child = pager.pageRecyclerView.getChildAt(i);
            if (((app.ui.adapter.BaseViewHolder) child.getTag()).getAdapterPosition() == pager.currentPosition) return child;
        }
        return null;
    }

    @Test
    public void hallBroughtBackFromItsSavedStateShowsThePageMadeForItsTab() throws Exception {
        Home.seed("13800010327", "大厅恢复后的小雨", 0);
        AppDriver app = Home.signIn("13800010326");
        app.clickText("视频交友");
        app.waitFor(() -> app.current instanceof P2pVideoActivityCMM);
        Home.row(app, "大厅恢复后的小雨");
        // 系统回收后按保存的状态重建这一页
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(app.current, saved);
        app.current = Robolectric.buildActivity(P2pVideoActivityCMM.class, app.current.getIntent()).setup(saved).get();
        app.settle(1000);
        Home.row(app, "大厅恢复后的小雨");
        int shown = 0;
        for (Fragment f : ((P2pVideoActivityCMM) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof CMMP2pRecommendFragment && f.getView() != null && f.getView().getWidth() > 0) {
                assertTrue(((CMMP2pRecommendFragment) f).tabMenu != null);
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void hallNearbyTabListsWomenNearby() throws Exception {
        Home.seed("13800010325", "大厅附近的小月", 0);
        Home.grantLocation();
        AppDriver app = Home.signIn("13800010324");
        Home.router().shareCurrent();
        app.settle(1000);
        app.waitFor(() -> app.current instanceof P2pVideoActivityCMM);
        app.clickText("附近");
        Home.row(app, "大厅附近的小月");
    }

    @Test
    public void hallCallButtonStartsAVideoCallToHer() throws Exception {
        State.UserRec snow = Home.seed("13800010327", "大厅里的小雪", 0);
        Home.grantCameraAndMic();
        AppDriver app = Home.signIn("13800010326");
        int me = Home.user("13800010326").id;
        app.clickText("视频交友");
        app.waitFor(() -> app.current instanceof P2pVideoActivityCMM);
        View row = Home.row(app, "大厅里的小雪");
        tick(app);
        row.findViewById(Home.id(app, "iv_call")).performClick();
        app.waitFor(() -> server.Calls.lastCallOf(me) != null);
        assertEquals(snow.id, server.Calls.lastCallOf(me).get("receiver_id"));
        assertEquals("video", server.Calls.lastCallOf(me).get("type"));
        hangUp(app);
    }

    @Test
    public void swipePagerCallButtonStartsAVideoCallToTheShownUser() throws Exception {
        State.UserRec moon = Home.seed("13800010329", "翻页里的小月", 0);
        Home.grantCameraAndMic();
        AppDriver app = Home.signIn("13800010328");
        int me = Home.user("13800010328").id;
        Home.router().shareCurrent();
        app.waitFor(() -> app.current instanceof P2pVideoActivityCMM);
        Home.row(app, "翻页里的小月").performClick();
        app.waitFor(() -> app.current instanceof UserTransitionActivityCMM);
        UserTransitionWidgetCMM pager = app.current.findViewById(Home.id(app, "widget"));
        app.waitFor(() -> pager.currentPosition >= 0);
        tick(app);
        page(pager).findViewById(Home.id(app, "iv_video_call")).performClick();
        app.waitFor(() -> server.Calls.lastCallOf(me) != null);
        assertEquals(moon.id, server.Calls.lastCallOf(me).get("receiver_id"));
        hangUp(app);
    }

    /** 挂掉呼出中的通话（通话框是全局唯一的，下一个测试要能再呼叫） */
    static void hangUp(AppDriver app) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        app.waitFor(() -> dialog.findViewById(com.app.calldialog.R.id.iv_hang_up) != null || dialog.findViewById(com.app.calldialog.R.id.iv_call_close) != null);
        View button = dialog.findViewById(com.app.calldialog.R.id.iv_hang_up);
        (button != null && button.isShown() ? button : dialog.findViewById(com.app.calldialog.R.id.iv_call_close)).performClick();
        app.waitFor(() -> !CallDialogManager.getInstance().isBusyWithToast(false));
    }
}
