package facade;

import app.bridge.RedPacketApi;

// 红包接口的入口
public class SessionRouter {
    private static final RedPacketApi api = new RedPacketApiImpl();

    public static RedPacketApi getRedPacketApi() {
        return api;
    }
}
