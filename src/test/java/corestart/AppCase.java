package corestart;

import org.junit.Before;

import app.websocket.ChatPushHandler;
import server.AppServer;
import start.AppDriver;

/** The set-up the start and main screen tests share: the server replacement, a driver, and no push connection left by the test before. */
public abstract class AppCase {
    AppServer server;
    AppDriver app;

    @Before
    public void startApp() throws Exception {
        server = AppServer.start();
        app = new AppDriver();
        // 上一个测试的推送连接（同一进程里的单例）先断开，如同退出登录
        ChatPushHandler.getInstance().stopPush();
    }
}
