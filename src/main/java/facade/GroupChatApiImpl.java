package facade;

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

import app.bridge.GroupChatApi;

// 群聊房间、群消息与群成员管理的服务端调用
public class GroupChatApiImpl extends BaseApiImpl implements GroupChatApi {

    // 进入群聊房间，应答群信息
    @Override
    public void loadGroupChat(String groupId, String content, RequestDataCallback<GroupChat> callback) {
        post(GroupChat.class, "/api/groups/enter", params("group_id", groupId, "content", content), callback);
    }

    // 实为解除禁言
    @Override
    public void loadGroupForbidden(String groupId, String userId, RequestDataCallback<Forbidden> callback) {
        post(Forbidden.class, "/api/groups/unforbid", params("group_id", groupId, "user_id", userId), callback);
    }

    @Override
    public void loadGroupLoveList(int groupId, LoveListP page, RequestDataCallback<LoveListP> callback) {
        get(LoveListP.class, "/api/groups/love_rank", params("group_id", String.valueOf(groupId),
                "page", page(page, page == null || page.getUsers() == null)), callback);
    }

    @Override
    public void loadGroupMember(String groupId, String userId, RequestDataCallback<User> callback) {
        get(User.class, "/api/groups/member", params("group_id", groupId, "user_id", userId), callback);
    }

    // 实为撤回一条群消息
    @Override
    public void openGroupChat(String groupId, String chatId, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/group_chats/recall", params("group_id", groupId, "id", chatId), callback);
    }

    // 比 lastId 更早的一页群消息；lastId 为 "" 取最新一页
    @Override
    public void loadGroupMessages(String groupId, String lastId, RequestDataCallback<GroupChatMessageListP> callback) {
        get(GroupChatMessageListP.class, "/api/group_chats", params("group_id", groupId, "last_id", lastId), callback);
    }

    // 实为把成员踢出群聊
    @Override
    public void joinGroupChat(String groupId, String userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/groups/kick", params("group_id", groupId, "user_id", userId), callback);
    }

    @Override
    public void loadGroupUsers(int groupId, String type, UserListP page, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/groups/rank", params("group_id", String.valueOf(groupId), "type", type,
                "page", page(page, page == null || page.getUsers() == null)), callback);
    }

    @Override
    public void sendGroupChat(Chat chat, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/group_chats/create",
                params("group_id", String.valueOf(chat.getGroup_id()), "content_type", chat.getContent_type(),
                        "content", chat.getContent(), "action", chat.getAction(), "mention_ids", chat.getMention_ids(),
                        "top", String.valueOf(chat.getTop()), "local_id", String.valueOf(chat.getLocal_id())), callback);
    }

    @Override
    public void leaveGroupChat(String groupId) {
        post(BaseProtocol.class, "/api/groups/exit", params("group_id", groupId), null);
    }

    @Override
    public void loadGroupChatList(GroupChatListP page, String type, RequestDataCallback<GroupChatListP> callback) {
        get(GroupChatListP.class, "/api/groups", params("type", type, "page", page(page, page == null)), callback);
    }

    // 按性别分页取群成员
    @Override
    public void addGroupMembers(String groupId, String sex, UserListP page, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/groups/members", params("group_id", groupId, "sex", sex,
                "page", page(page, page == null || page.getUsers() == null)), callback);
    }

    // 实为禁言该成员（可能花钻石），应答带 diamond
    @Override
    public void unbanGroupMember(String groupId, String userId, RequestDataCallback<Forbidden> callback) {
        post(Forbidden.class, "/api/groups/forbid", params("group_id", groupId, "user_id", userId), callback);
    }
}
