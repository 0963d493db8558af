/*
 * Part of the server replacement (see AppServer): the push websocket. The app connects to
 * ws://127.0.0.1:<port>/ws?sid=... and receives {model, messages} frames for its user.
 */
package server;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public class Push {
    private final State state;
    private final Map<Integer, WebSocket> sockets = new ConcurrentHashMap<>();

    Push(State state) {
        this.state = state;
    }

    MockResponse upgrade(Req req) {
        final State.UserRec user = req.user;
        if (user == null) {
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(user.id, webSocket);
                AppServer.LOG.info("push connected: user " + user.id);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sockets.remove(user.id, webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(user.id, webSocket);
            }
        });
    }

    public boolean isConnected(int userId) {
        return sockets.containsKey(userId);
    }

    /** 给一个用户推送一条 model 类消息 */
    public boolean send(int userId, String model, List<?> messages) {
        WebSocket socket = sockets.get(userId);
        if (socket == null) {
            return false;
        }
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("model", model);
        frame.put("messages", messages);
        return socket.send(JSON.toJSONString(frame));
    }
}
