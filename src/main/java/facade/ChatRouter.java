package facade;

import app.bridge.ChatApi;

// 私聊接口的入口
public class ChatRouter {
    private static final ChatApi api = new ChatApiImpl();

    public static ChatApi getChatApi() {
        return api;
    }
}
