/*
 * Declares the chat operations the app can request, such as menus, emoticons, quick replies,
 * topics, and sending, recalling, reading and translating messages. Every method returns void and
 * reports through a RequestDataCallback whose type names the result. Sends and history yield Chat,
 * and the three quick-reply lookups yield QuickReplyListP.
 */
package app.bridge;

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

public interface ChatApi {
     void loadChatMenus(RequestDataCallback<MenuListP> callback);
     void loadEmoticons(String p0, String p1, RequestDataCallback<EmoticonListP> callback);
     /**
      * This is the only chat method whose leading argument is an int, and its result arrives as an
      * InputReport.
      */
     void reportChatInput(int p0, String p1, String p2, RequestDataCallback<InputReport> callback);
     void deleteChatMessage(String p0, RequestDataCallback<GeneralResultP> callback);
     void setChatMute(String p0, boolean p1, RequestDataCallback<GeneralResultP> callback);
     void loadQuickReplies(RequestDataCallback<QuickReplyListP> callback);
     void loadChatTopics(String p0, String p1, int p2, RequestDataCallback<TopicListP> callback);
     void loadChatById(String p0, RequestDataCallback<Chat> callback);
     void loadQuickRepliesByType(String p0, RequestDataCallback<QuickReplyListP> callback);
     /**
      * The request and result use different types: a ChatMsgDM goes in and a protocol Chat comes
      * back.
      */
     void sendChatMessage(ChatMsgDM p0, RequestDataCallback<Chat> callback);
     void searchQuickReplies(String p0, RequestDataCallback<QuickReplyListP> callback);
     void recallChatMessage(String p0, String p1, RequestDataCallback<BaseProtocol> callback);
     void markChatRead(String p0, RequestDataCallback<BaseProtocol> callback);
     void loadChatHistory(String p0, String p1, RequestDataCallback<Chat> callback);
     void sendChatAttachment(String p0, String p1, String p2, String p3, RequestDataCallback<BaseProtocol> callback);
     void translateChatMessage(String p0, String p1, RequestDataCallback<BaseProtocol> callback);
}
