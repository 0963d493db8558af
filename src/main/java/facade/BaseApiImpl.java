package facade;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

// Request helpers of the facade's server API classes; path may also be a server-given url.
abstract class BaseApiImpl {

    // the query goes on the full address
    static <T> void get(Class<T> cls, String path, List<NameValuePair> query, RequestDataCallback<T> callback) {
        HTTPCaller.Instance().get(cls, HTTPCaller.checkRequest(RuntimeData.getInstance().getURL(path), query, false, null), callback);
    }

    static <T> void post(Class<T> cls, String path, List<NameValuePair> params, RequestDataCallback<T> callback) {
        HTTPCaller.Instance().post(cls, RuntimeData.getInstance().getURL(path), params, callback);
    }

    // name/value pairs; null values left out
    static List<NameValuePair> params(String... nameValues) {
        List<NameValuePair> list = new ArrayList<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (nameValues[i + 1] != null) {
                list.add(new NameValuePair(nameValues[i], nameValues[i + 1]));
            }
        }
        return list;
    }

    static String str(int value) {
        return String.valueOf(value);
    }

    // page to ask for: 1 when the caller reset its list, else the next one
    static String page(BaseProtocol p, boolean reset) {
        return String.valueOf(reset || p.getCurrent_page() < 1 ? 1 : p.getCurrent_page() + 1);
    }
}
