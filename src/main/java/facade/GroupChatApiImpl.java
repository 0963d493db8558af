package facade;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.bridge.GroupChatApi;

// 群聊房间、群消息与群成员管理的服务端调用
public class GroupChatApiImpl implements GroupChatApi {

    // 进入群聊房间，应答群信息
    @Override
    public void loadGroupChat(String groupId, String content, RequestDataCallback<GroupChat> callback) {
        HTTPCaller.Instance().post(GroupChat.class, url("/api/groups/enter", null),
                params("group_id", groupId, "content", content), callback);
    }

    // 实为解除禁言
    @Override
    public void loadGroupForbidden(String groupId, String userId, RequestDataCallback<Forbidden> callback) {
        HTTPCaller.Instance().post(Forbidden.class, url("/api/groups/unforbid", null),
                params("group_id", groupId, "user_id", userId), callback);
    }

    @Override
    public void loadGroupLoveList(int groupId, LoveListP page, RequestDataCallback<LoveListP> callback) {
        String next = page == null || page.getUsers() == null ? "1" : String.valueOf(page.getCurrent_page() + 1);
        HTTPCaller.Instance().get(LoveListP.class, url("/api/groups/love_rank",
                params("group_id", String.valueOf(groupId), "page", next)), callback);
    }

    @Override
    public void loadGroupMember(String groupId, String userId, RequestDataCallback<User> callback) {
        HTTPCaller.Instance().get(User.class, url("/api/groups/member", params("group_id", groupId, "user_id", userId)), callback);
    }

    // 实为撤回一条群消息
    @Override
    public void openGroupChat(String groupId, String chatId, RequestDataCallback<Chat> callback) {
        HTTPCaller.Instance().post(Chat.class, url("/api/group_chats/recall", null),
                params("group_id", groupId, "id", chatId), callback);
    }

    // 比 lastId 更早的一页群消息；lastId 为 "" 取最新一页
    @Override
    public void loadGroupMessages(String groupId, String lastId, RequestDataCallback<GroupChatMessageListP> callback) {
        HTTPCaller.Instance().get(GroupChatMessageListP.class, url("/api/group_chats",
                params("group_id", groupId, "last_id", lastId)), callback);
    }

    // 实为把成员踢出群聊
    @Override
    public void joinGroupChat(String groupId, String userId, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/groups/kick", null),
                params("group_id", groupId, "user_id", userId), callback);
    }

    @Override
    public void loadGroupUsers(int groupId, String type, UserListP page, RequestDataCallback<UserListP> callback) {
        String next = page == null || page.getUsers() == null ? "1" : String.valueOf(page.getCurrent_page() + 1);
        HTTPCaller.Instance().get(UserListP.class, url("/api/groups/rank",
                params("group_id", String.valueOf(groupId), "type", type, "page", next)), callback);
    }

    @Override
    public void sendGroupChat(Chat chat, RequestDataCallback<Chat> callback) {
        HTTPCaller.Instance().post(Chat.class, url("/api/group_chats/create", null),
                params("group_id", String.valueOf(chat.getGroup_id()), "content_type", chat.getContent_type(),
                        "content", chat.getContent(), "action", chat.getAction(), "mention_ids", chat.getMention_ids(),
                        "top", String.valueOf(chat.getTop()), "local_id", String.valueOf(chat.getLocal_id())), callback);
    }

    @Override
    public void leaveGroupChat(String groupId) {
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/groups/exit", null), params("group_id", groupId), null);
    }

    @Override
    public void loadGroupChatList(GroupChatListP page, String type, RequestDataCallback<GroupChatListP> callback) {
        String next = page == null ? "1" : String.valueOf(page.getCurrent_page() + 1);
        HTTPCaller.Instance().get(GroupChatListP.class, url("/api/groups", params("type", type, "page", next)), callback);
    }

    // 按性别分页取群成员
    @Override
    public void addGroupMembers(String groupId, String sex, UserListP page, RequestDataCallback<UserListP> callback) {
        String next = page == null || page.getUsers() == null ? "1" : String.valueOf(page.getCurrent_page() + 1);
        HTTPCaller.Instance().get(UserListP.class, url("/api/groups/members",
                params("group_id", groupId, "sex", sex, "page", next)), callback);
    }

    // 实为禁言该成员（可能花钻石），应答带 diamond
    @Override
    public void unbanGroupMember(String groupId, String userId, RequestDataCallback<Forbidden> callback) {
        HTTPCaller.Instance().post(Forbidden.class, url("/api/groups/forbid", null),
                params("group_id", groupId, "user_id", userId), callback);
    }

    private static String url(String path, List<NameValuePair> query) {
        return HTTPCaller.checkRequest(RuntimeData.getInstance().getURL(path), query, false, null);
    }

    // 名值成对；值为 null 的不带
    private static List<NameValuePair> params(String... pairs) {
        List<NameValuePair> list = new ArrayList<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                list.add(new NameValuePair(pairs[i], pairs[i + 1]));
            }
        }
        return list;
    }
}
