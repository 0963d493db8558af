package relations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Users.call;
import static start.Users.id;
import static start.Users.nick;
import static start.Users.signIn;
import static start.Users.tick;

import com.app.model.protocol.bean.ShareParam;

import c.m.m.activity.SelectFriendListActivityCMM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.AppServer;
import server.Chats;
import start.AppDriver;

/** Sharing my family / my voice room with an intimate friend from the friend picker; not in a room. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static final String ME = "13800011300";
    static final String FRIEND = "13800011301";

    static AppDriver openPicker(String type) throws Exception {
        call(ME, "POST", "/api/users/follow", "user_id=" + id(FRIEND));
        call(FRIEND, "POST", "/api/users/follow", "user_id=" + id(ME));
        AppDriver app = signIn(ME);
        ShareParam param = new ShareParam();
        param.setType(type);
        RelationsTest.router().showSharePanel(param);
        app.settle(1500);
        assertEquals(SelectFriendListActivityCMM.class, app.current.getClass());
        String friend = nick(FRIEND);
        app.waitFor(() -> app.screen().contains(friend));
        tick(app);
        app.clickText(friend);
        app.settle(800);
        return app;
    }

    @Test
    public void sharingMyFamilySendsTheFriendAnInviteCard() throws Exception {
        call(ME, "POST", "/api/families/create", "notice=hi");
        AppDriver app = openPicker("family");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current.isFinishing());
        List<Map<String, Object>> talk = Chats.conversation(AppServer.start().state, id(FRIEND), id(ME));
        Map<String, Object> card = talk.get(talk.size() - 1);
        assertEquals("interact/share", card.get("content_type"));
        assertTrue(String.valueOf(card.get("content")).contains("app://families/detail?family_id="));
    }

    @Test
    public void sharingALiveRoomWhenInNoneIsRefused() throws Exception {
        AppDriver app = openPicker("live");
        assertEquals("你不在语音房里", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current.isFinishing());
    }
}
