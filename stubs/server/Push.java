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
    /** 客户端经推送通道报回的送达回执：聊天消息 id */
    public final java.util.Set<String> received = ConcurrentHashMap.newKeySet();
    /** 建立过的推送连接数 */
    public final java.util.concurrent.atomic.AtomicInteger opened = new java.util.concurrent.atomic.AtomicInteger();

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
                opened.incrementAndGet();
                AppServer.LOG.info("push connected: user " + user.id);
            }

            // 客户端发来的只有送达回执 {model:"chat", action:"received", chat_ids:"1,2"}
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                com.alibaba.fastjson.JSONObject report = JSON.parseObject(text);
                if ("chat".equals(report.getString("model")) && "received".equals(report.getString("action"))) {
                    for (String id : report.getString("chat_ids").split(",")) {
                        received.add(id);
                    }
                }
            }

            // 客户端断开（退出登录）：回应关闭
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.remove(user.id, webSocket);
                webSocket.close(1000, null);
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

    /** 推送状态帧：error_code -403 让客户端断开（客户端随后重新取地址连接） */
    public boolean sendStatus(int userId, int errorCode) {
        WebSocket socket = sockets.get(userId);
        if (socket == null) {
            return false;
        }
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("model", "status");
        frame.put("error_code", errorCode);
        return socket.send(JSON.toJSONString(frame));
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
