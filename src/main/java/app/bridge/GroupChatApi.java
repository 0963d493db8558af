/*
 * Declares group-chat operations: fetching a group, its members and forbidden state, plus loading
 * messages, joining, leaving, sending and listing. Every method except leaveGroupChat answers
 * through a RequestDataCallback. leaveGroupChat takes only one String and reports nothing back.
 */
package app.bridge;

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

public interface GroupChatApi {
    void loadGroupChat(String p0, String p1, RequestDataCallback<GroupChat> callback);
    void loadGroupForbidden(String p0, String p1, RequestDataCallback<Forbidden> callback);
    void loadGroupLoveList(int p0, LoveListP p1, RequestDataCallback<LoveListP> callback);
    void loadGroupMember(String p0, String p1, RequestDataCallback<User> callback);
    void openGroupChat(String p0, String p1, RequestDataCallback<Chat> callback);
    void loadGroupMessages(String p0, String p1, RequestDataCallback<GroupChatMessageListP> callback);
    void joinGroupChat(String p0, String p1, RequestDataCallback<BaseProtocol> callback);
    /**
     * Unlike addGroupMembers, this takes an int first, before the String and the UserListP. Both
     * return a UserListP through the callback.
     */
    void loadGroupUsers(int p0, String p1, UserListP p2, RequestDataCallback<UserListP> callback);
    void sendGroupChat(Chat p0, RequestDataCallback<Chat> callback);
    void leaveGroupChat(String p0);
    void loadGroupChatList(GroupChatListP p0, String p1, RequestDataCallback<GroupChatListP> callback);
    void addGroupMembers(String p0, String p1, UserListP p2, RequestDataCallback<UserListP> callback);
    /**
     * Reports a Forbidden bean, the same type that loadGroupForbidden returns.
     */
    void unbanGroupMember(String p0, String p1, RequestDataCallback<Forbidden> callback);
}
