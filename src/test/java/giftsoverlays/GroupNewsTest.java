package giftsoverlays;

import com.app.model.protocol.bean.GroupChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.bridge.ApiLocator;
import c.m.m.activity.GroupChatActivityCMM;
import server.AppServer;
import start.AppDriver;

/** The TV news ticker over a group room, fed by the push channel. */
@RunWith(RobolectricTestRunner.class)
public class GroupNewsTest {

    @Test
    public void newsPushRunsInTheRoomsTicker() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = Session.signIn("13800010861");
        int me = server.state.userByPhone("13800010861").id;
        GroupChat group = new GroupChat();
        group.setId(2);
        ApiLocator.getLocator().openGroupChat(group);
        app.waitFor(() -> app.current instanceof GroupChatActivityCMM);
        app.settle(800);
        Map<String, Object> news = new LinkedHashMap<>();
        news.put("type", "normal");
        news.put("content", "欢迎新朋友来到语音聊天室");
        news.put("seconds", 5);
        server.push.send(me, "television", Collections.singletonList(news));
        app.waitFor(() -> app.screen().contains("\"欢迎新朋友来到语音聊天室\""));
    }
}
