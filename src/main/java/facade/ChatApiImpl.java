package facade;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ChatApi;

// 私聊消息、会话、表情与快捷回复的服务端调用
public class ChatApiImpl implements ChatApi {

    @Override
    public void loadChatMenus(RequestDataCallback<MenuListP> callback) {
        HTTPCaller.Instance().get(MenuListP.class, url("/api/chats/menus", null), callback);
    }

    // 按关键词找表情图（聊天输入联想），userId 为聊天对方
    @Override
    public void loadEmoticons(String keyword, String userId, RequestDataCallback<EmoticonListP> callback) {
        HTTPCaller.Instance().get(EmoticonListP.class, url("/api/emoticons/search",
                params("keyword", keyword, "user_id", userId)), callback);
    }

    // 输入状态：status "1" 正在输入 / "0" 结束，type text|audio|image
    @Override
    public void reportChatInput(int userId, String status, String type, RequestDataCallback<InputReport> callback) {
        HTTPCaller.Instance().post(InputReport.class, url("/api/chats/input_status", null),
                params("user_id", String.valueOf(userId), "status", status, "type", type), callback);
    }

    // 实为回执：推送收到的消息 id（逗号分隔）已送达
    @Override
    public void deleteChatMessage(String ids, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post(GeneralResultP.class, url("/api/chats/received", null), params("ids", ids), callback);
    }

    // 实为已读回执：读到 id 这条为止；secretly 为真时不通知对方
    @Override
    public void setChatMute(String id, boolean secretly, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post(GeneralResultP.class, url("/api/chats/read", null),
                params("id", id, "secretly", secretly ? "1" : "0"), callback);
    }

    @Override
    public void loadQuickReplies(RequestDataCallback<QuickReplyListP> callback) {
        HTTPCaller.Instance().get(QuickReplyListP.class, url("/api/quick_replies/config", null), callback);
    }

    @Override
    public void loadChatTopics(String userId, String type, int page, RequestDataCallback<TopicListP> callback) {
        HTTPCaller.Instance().get(TopicListP.class, url("/api/topics",
                params("user_id", userId, "type", type, "page", String.valueOf(page))), callback);
    }

    // 实为撤回这条消息，应答撤回提示
    @Override
    public void loadChatById(String id, RequestDataCallback<Chat> callback) {
        HTTPCaller.Instance().post(Chat.class, url("/api/chats/recall", null), params("id", id), callback);
    }

    @Override
    public void loadQuickRepliesByType(String type, RequestDataCallback<QuickReplyListP> callback) {
        HTTPCaller.Instance().get(QuickReplyListP.class, url("/api/quick_replies/templates", params("type", type)), callback);
    }

    @Override
    public void sendChatMessage(ChatMsgDM msg, RequestDataCallback<Chat> callback) {
        String receiverId = msg.getReceiver() == null ? null : String.valueOf(msg.getReceiver().getId());
        HTTPCaller.Instance().post(Chat.class, url("/api/chats/create", null),
                params("receiver_id", receiverId, "type", String.valueOf(msg.getType()), "content", msg.getContent(),
                        "local_id", String.valueOf(msg.getLocalId()), "from", msg.getFrom()), callback);
    }

    // 我的快捷回复列表
    @Override
    public void searchQuickReplies(String type, RequestDataCallback<QuickReplyListP> callback) {
        HTTPCaller.Instance().get(QuickReplyListP.class, url("/api/quick_replies", params("type", type)), callback);
    }

    // 实为删除会话：id 为用户或家族 id（"-1" 全部），type user|family
    @Override
    public void recallChatMessage(String id, String type, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/chats/delete_conversation", null),
                params("id", id, "type", type), callback);
    }

    // 实为删除一条快捷回复
    @Override
    public void markChatRead(String id, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/quick_replies/delete", null), params("id", id), callback);
    }

    @Override
    public void loadChatHistory(String id, String userId, RequestDataCallback<Chat> callback) {
        HTTPCaller.Instance().get(Chat.class, url("/api/chats/detail", params("id", id, "user_id", userId)), callback);
    }

    // 实为把发出的语音消息存为快捷回复（带备注）
    @Override
    public void sendChatAttachment(String chatId, String duration, String fileUrl, String remark,
                                   RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/quick_replies/create", null),
                params("chat_id", chatId, "duration", duration, "file_url", fileUrl, "remark", remark), callback);
    }

    // 实为修改快捷回复的备注
    @Override
    public void translateChatMessage(String id, String remark, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post(BaseProtocol.class, url("/api/quick_replies/update", null),
                params("id", id, "remark", remark), callback);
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
