package relations;

import static org.junit.Assert.assertEquals;
import static start.Users.call;
import static start.Users.id;
import static start.Users.nick;
import static start.Users.signIn;
import static start.Users.tick;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.AppDriver;

/** Close friends on the Messages tab — listed, and removed by a long press. */
@RunWith(RobolectricTestRunner.class)
public class CloseFriendsTest {
    static final String ME = "13800011250";
    static final String FRIEND = "13800011251";

    /** 点对话框里这行字（或它可点的父视图） */
    public static void clickInDialog(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        view.performClick();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 亲密关系页的列表 */
    static androidx.recyclerview.widget.RecyclerView dearList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() instanceof dearfriendlist.DearFriendAdapter) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = dearList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCloseFriendIsListedAndRemovedByALongPress() throws Exception {
        call(ME, "POST", "/api/users/follow", "user_id=" + id(FRIEND));
        call(FRIEND, "POST", "/api/users/follow", "user_id=" + id(ME));
        AppDriver app = signIn(ME);
        app.clickText("消息");
        app.clickText("亲密关系");
        String friend = nick(FRIEND);
        app.waitFor(() -> app.screen().contains(friend));

        androidx.recyclerview.widget.RecyclerView list = dearList(app.current.getWindow().getDecorView());
        list.getChildAt(0).performLongClick();
        app.settle(300);
        clickInDialog(ShadowDialog.getLatestDialog(), "把TA移出密友");
        app.settle(1000);
        assertEquals(0, call(ME, "GET", "/api/users/intimates", "").getJSONArray("users").size());
    }

    @Test
    public void openingACloseFriendsChatClearsItsUnread() throws Exception {
        String me = "13800011252";
        String friend = "13800011253";
        call(me, "POST", "/api/users/follow", "user_id=" + id(friend));
        call(friend, "POST", "/api/users/follow", "user_id=" + id(me));
        app.websocket.ChatPushHandler.getInstance().stopPush();
        AppDriver app = signIn(me);
        app.waitFor(() -> app.screen().contains("\"我的\""));
        // 好友发来一条私聊（推送到达，会话未读 1）
        call(friend, "POST", "/api/chats/create", "type=0&receiver_id=" + id(me)
                + "&content=" + java.net.URLEncoder.encode("{\"content\":\"在吗\"}", "UTF-8"));
        app.waitFor(() -> app.screen().contains("\"消息(1)\""));
        app.clickText("消息(1)");
        int friendId = id(friend);
        app.clickText("亲密关系");
        String name = nick(friend);
        app.waitFor(() -> app.screen().contains(name));

        tick(app);
        dearList(app.current.getWindow().getDecorView()).getChildAt(0).performClick();
        app.settle(800);
        assertEquals(c.m.m.activity.ChatActivityCMM.class, app.current.getClass());
        assertEquals(0, com.app.model.dao.bean.ChatListDM.findByUserId(friendId).getUnReadCount());
    }
}
