/*
 * Replacement for the app's server, which cannot be had here: an HTTP and websocket server on
 * 127.0.0.1 with in-memory state. Each endpoint does the real work for the calls the app makes
 * (facade.*ApiImpl); the push websocket delivers the messages the state changes produce.
 */
package server;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class AppServer {
    /** 应用的 server_url 指向 8765；测试并行时每个进程用自己的端口（server.port） */
    public static final int PORT = Integer.getInteger("server.port", 8765);
    static final Logger LOG = Logger.getLogger("server");
    private static AppServer instance;

    private final MockWebServer web = new MockWebServer();
    private final Map<String, Handler> routes = new HashMap<>();
    public final State state = new State();
    public final Push push = new Push(state);

    /** 一个接口：读请求，改状态，返回应答对象 */
    public interface Handler {
        Object handle(Req req);
    }

    public static synchronized AppServer start() throws IOException {
        if (instance == null) {
            instance = new AppServer();
            Accounts.register(instance);
            Calls.register(instance);
            Chats.register(instance);
            Families.register(instance);
            Feeds.register(instance);
            Gifts.register(instance);
            Groups.register(instance);
            HomeDiscover.register(instance);
            Profile.register(instance);
            Relations.register(instance);
            Settings.register(instance);
            VoiceRooms.register(instance);
            instance.web.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return instance.dispatch(request);
                }
            });
            instance.web.start(InetAddress.getByName("127.0.0.1"), PORT);
            LOG.info("server on 127.0.0.1:" + PORT);
        }
        return instance;
    }

    public static AppServer get() {
        return instance;
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private MockResponse dispatch(RecordedRequest request) {
        Req req = new Req(request, state);
        if ("/ws".equals(req.path)) {
            return push.upgrade(req);
        }
        Handler handler = routes.get(req.method + " " + req.path);
        byte[] file = Profile.files.get(url() + req.path);
        if (handler == null && file != null) {
            // 上传过的文件
            return new MockResponse().setBody(new okio.Buffer().write(file));
        }
        if (handler == null) {
            LOG.info("no endpoint " + req.method + " " + req.path);
            return new MockResponse().setResponseCode(404);
        }
        Object answer;
        try {
            answer = handler.handle(req);
        } catch (RuntimeException e) {
            LOG.warning(req.path + ": " + e);
            answer = Answers.error(-1, "服务器错误");
        }
        if (answer instanceof MockResponse) {
            return (MockResponse) answer; // 网页（url://m/...）
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(JSON.toJSONString(answer));
    }

    public String url() {
        return "http://127.0.0.1:" + PORT;
    }

    /** 最近发给这个手机号的验证码（服务器日志里的那一行） */
    public String lastSmsCode(String mobile) {
        for (String value : state.smsCodes.values()) {
            if (value.startsWith(mobile + ":")) {
                return value.substring(mobile.length() + 1);
            }
        }
        return null;
    }
}
