package facade;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

import app.bridge.ChatApi;

// 私聊消息、会话、表情与快捷回复的服务端调用
public class ChatApiImpl extends BaseApiImpl implements ChatApi {

    @Override
    public void loadChatMenus(RequestDataCallback<MenuListP> callback) {
        get(MenuListP.class, "/api/chats/menus", null, callback);
    }

    // 按关键词找表情图（聊天输入联想），userId 为聊天对方
    @Override
    public void loadEmoticons(String keyword, String userId, RequestDataCallback<EmoticonListP> callback) {
        get(EmoticonListP.class, "/api/emoticons/search", params("keyword", keyword, "user_id", userId), callback);
    }

    // 输入状态：status "1" 正在输入 / "0" 结束，type text|audio|image
    @Override
    public void reportChatInput(int userId, String status, String type, RequestDataCallback<InputReport> callback) {
        post(InputReport.class, "/api/chats/input_status",
                params("user_id", String.valueOf(userId), "status", status, "type", type), callback);
    }

    // 实为回执：推送收到的消息 id（逗号分隔）已送达
    @Override
    public void deleteChatMessage(String ids, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/chats/received", params("ids", ids), callback);
    }

    // 实为已读回执：读到 id 这条为止；secretly 为真时不通知对方
    @Override
    public void setChatMute(String id, boolean secretly, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/chats/read", params("id", id, "secretly", secretly ? "1" : "0"), callback);
    }

    @Override
    public void loadQuickReplies(RequestDataCallback<QuickReplyListP> callback) {
        get(QuickReplyListP.class, "/api/quick_replies/config", null, callback);
    }

    @Override
    public void loadChatTopics(String userId, String type, int page, RequestDataCallback<TopicListP> callback) {
        get(TopicListP.class, "/api/topics",
                params("user_id", userId, "type", type, "page", String.valueOf(page)), callback);
    }

    // 实为撤回这条消息，应答撤回提示
    @Override
    public void loadChatById(String id, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/chats/recall", params("id", id), callback);
    }

    @Override
    public void loadQuickRepliesByType(String type, RequestDataCallback<QuickReplyListP> callback) {
        get(QuickReplyListP.class, "/api/quick_replies/templates", params("type", type), callback);
    }

    @Override
    public void sendChatMessage(ChatMsgDM msg, RequestDataCallback<Chat> callback) {
        String receiverId = msg.getReceiver() == null ? null : String.valueOf(msg.getReceiver().getId());
        post(Chat.class, "/api/chats/create",
                params("receiver_id", receiverId, "type", String.valueOf(msg.getType()), "content", msg.getContent(),
                        "local_id", String.valueOf(msg.getLocalId()), "from", msg.getFrom()), callback);
    }

    // 我的快捷回复列表
    @Override
    public void searchQuickReplies(String type, RequestDataCallback<QuickReplyListP> callback) {
        get(QuickReplyListP.class, "/api/quick_replies", params("type", type), callback);
    }

    // 实为删除会话：id 为用户或家族 id（"-1" 全部），type user|family
    @Override
    public void recallChatMessage(String id, String type, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/chats/delete_conversation", params("id", id, "type", type), callback);
    }

    // 实为删除一条快捷回复
    @Override
    public void markChatRead(String id, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/quick_replies/delete", params("id", id), callback);
    }

    @Override
    public void loadChatHistory(String id, String userId, RequestDataCallback<Chat> callback) {
        get(Chat.class, "/api/chats/detail", params("id", id, "user_id", userId), callback);
    }

    // 实为把发出的语音消息存为快捷回复（带备注）
    @Override
    public void sendChatAttachment(String chatId, String duration, String fileUrl, String remark,
                                   RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/quick_replies/create",
                params("chat_id", chatId, "duration", duration, "file_url", fileUrl, "remark", remark), callback);
    }

    // 实为修改快捷回复的备注
    @Override
    public void translateChatMessage(String id, String remark, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/quick_replies/update", params("id", id, "remark", remark), callback);
    }
}
