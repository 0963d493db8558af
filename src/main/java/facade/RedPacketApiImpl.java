package facade;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

import app.bridge.RedPacketApi;

// 红包状态查询的服务端调用
public class RedPacketApiImpl extends BaseApiImpl implements RedPacketApi {

    @Override
    public void requestRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        get(RedPacket.class, "/api/red_packets/detail", params("id", id), callback);
    }
}
