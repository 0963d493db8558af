package corestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.model.dao.bean.ChatListDM;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.websocket.ChatPushHandler;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.State;

/** The push websocket, stored chats, receipts, dispatch, notifications, the service. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends AppCase {
    private State.UserRec signedIn(String phone) throws Exception {
        app.signIn(phone);
        State.UserRec user = server.state.userByPhone(phone);
        app.waitFor(() -> server.push.isConnected(user.id));
        return user;
    }

    /** another user sends a text through the server, as that user's app would */
    private String sendChat(String fromPhone, int toId, String text) throws Exception {
        String sid = server.state.newSession(server.state.userByPhone(fromPhone));
        Request request = new Request.Builder().url(server.url() + "/api/chats/create?sid=" + sid)
                .post(new FormBody.Builder().add("receiver_id", String.valueOf(toId)).add("type", "0")
                        .add("content", "{\"content\":\"" + text + "\"}").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return com.alibaba.fastjson.JSON.parseObject(response.body().string()).getString("id");
        }
    }

    @Test
    public void pushReconnectsAfterTheServerStopsIt() throws Exception {
        State.UserRec user = signedIn("13800010230");
        // the server's status -403 stops the client (status 2) → it fetches the address again and reconnects
        int before = server.push.opened.get();
        assertTrue(server.push.sendStatus(user.id, -403));
        app.waitFor(() -> server.push.opened.get() > before && server.push.isConnected(user.id)
                && ChatPushHandler.getInstance().isConnected());
    }

    @Test
    public void incomingChatIsStoredCountedAndReceipted() throws Exception {
        State.UserRec user = signedIn("13800010231");
        String id = sendChat("13800010232", user.id, "你好呀");
        // stored in the chat store, counted on the message tab
        app.waitFor(() -> ChatListDM.getTotalUnReadCount() == 1);
        app.waitFor(() -> app.screen().contains("\"消息(1)\""));
        // the receipt goes back over the websocket (ws_report)
        app.waitFor(() -> server.push.received.contains(id));
    }

    /** runs the service the start asked for, as the system would */
    @SuppressWarnings("unchecked")
    private android.app.Service runStartedService() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(intent);
        Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void rousingNoticeBecomesANotificationThatOpensItsUrl() throws Exception {
        runStartedService();
        State.UserRec user = signedIn("13800010233");
        Map<String, Object> notify = new LinkedHashMap<>();
        notify.put("type", "rouse");
        notify.put("title", "有人想你了");
        notify.put("content", "快回来看看");
        notify.put("click_url", "app://main/home");
        // a rousing notice is shown in the notification bar
        server.push.send(user.id, "notify", Collections.singletonList(notify));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        app.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("快回来看看", shadowOf(notification).getContentText().toString());
        // tapping it: broadcast → NoticeMessageReceiver → the client URL
        app.current.finish();
        notification.contentIntent.send();
        app.settle(1500);
        assertEquals(MainActivity.class, app.current.getClass());
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void startKeepsTheServiceRunning() throws Exception {
        // the process start starts AppConfig.service (background mode here), which listens for notification taps
        android.app.Service service = runStartedService();
        assertEquals(com.app.model.RuntimeData.getInstance().getAppConfig().service, service.getClass());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver.getClass() == com.app.model.RuntimeData.getInstance().getAppConfig().messageReceiver));
    }
}
