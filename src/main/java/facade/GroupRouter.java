package facade;

import app.bridge.GroupChatApi;

// 群聊接口的入口
public class GroupRouter {
    private static final GroupChatApi api = new GroupChatApiImpl();

    public static GroupChatApi getGroupChatApi() {
        return api;
    }
}
