/*
 * Fetches one red packet by its id, delivering it through the callback.
 */
package app.bridge;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

public interface RedPacketApi {
    void requestRedPacket(String id, RequestDataCallback<RedPacket> callback);
}
