/*
 * Declares callbacks for parsed websocket messages: typed objects, report URLs and string lists.
 */
package app.websocket;

import java.util.List;

/**
 * 消息解析
 */
public interface MessageParser {

    void onMessage(String type, Object obj);

    String getReportUrl(Object message);

    Object getMessages2(Object message);

    void onList(List<String> messages);

}
