package com.app.model.net;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * OkHttp 事件：把请求/应答的字节数记到流量上
 */
public class HttpEventListener extends EventListener {
    private final Flow flow;

    public HttpEventListener(Flow flow) {
        this.flow = flow;
    }

    public static EventListener.Factory getFactory(final Flow flow) {
        return new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new HttpEventListener(flow);
            }
        };
    }

    @Override
    public void requestHeadersEnd(Call call, okhttp3.Request request) {
        flow.upBytes += request.headers().byteCount();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        flow.upBytes += byteCount;
    }

    @Override
    public void responseHeadersEnd(Call call, okhttp3.Response response) {
        flow.downBytes += response.headers().byteCount();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        flow.downBytes += byteCount;
    }
}
