/*
 * Receives push status changes and typed lists of received data.
 */
package app.websocket;

import java.util.List;

/**
 * 处理websocket推送
 */
public interface PushListener {

    void onStatusChanged(int status);

    void onDataReceived(String type, List objs);
}
