package facade;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

import java.util.ArrayList;
import java.util.List;

import app.bridge.RedPacketApi;

// 红包状态查询的服务端调用
public class RedPacketApiImpl implements RedPacketApi {

    @Override
    public void requestRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        List<NameValuePair> query = new ArrayList<>();
        query.add(new NameValuePair("id", id));
        String url = HTTPCaller.checkRequest(RuntimeData.getInstance().getURL("/api/red_packets/detail"), query, false, null);
        HTTPCaller.Instance().get(RedPacket.class, url, callback);
    }
}
