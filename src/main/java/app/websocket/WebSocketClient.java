/*
 * Keeps one OkHttp WebSocket open to a URL and reconnects it after failure. open() tears down any
 * previous socket through stop(), records the URL and whether its frames are gzip-compressed, and
 * starts a socket whose listener forwards text to the PushCallback and, on close or failure, calls
 * reconnect() once per socket. reconnect() runs a ReconnectTask on the network executor that
 * either reopens the same URL after one second or, without network, waits for netCallback().
 * status, the two counters and the two timestamps are shared by these paths, and
 * notifyReconnectStatus() turns them into numeric codes for the callback.
 */
package app.websocket;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.Flow;
import com.app.model.net.FlowManager;
import com.app.model.net.HttpEventListener;
import com.app.model.net.OkHttpDns;
import com.app.model.protocol.bean.ClientUrl;
import com.app.util.MLog;
import com.app.util.ZIP;
import com.app.util.zip.ZIPDecoder;

import java.util.concurrent.TimeUnit;

import executor.AppExecutors;
import net.NetworkCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okio.ByteString;

public class WebSocketClient implements SocketClient,NetworkCallback {

    /**
     * A reconnect attempt that stop() can cancel; run() checks the flag before starting and again
     * after its one-second wait.
     */
    public abstract class ReconnectTask implements Runnable {
        public boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }
    }

    public PushCallback listener = null;
    public WebSocket webSocket;
    public OkHttpClient client;
    public Object lock = new Object();
    public int status = 1;
    public String url = null;
    public ReconnectTask reconnectTask = null;
    public long lastReconnectTime = 0;
    public long connectTime = 0;
    /**
     * Attempts since the last successful open or network-restored callback; drives the codes in
     * notifyReconnectStatus().
     */
    public int reconnectCount = 0;
    /**
     * Grows by one on each notifyReconnectStatus() call in the quick branch, where the last
     * reconnect came within 180000 ms of the last open; other branches reset it.
     */
    public int quickFailCount = 0;
    // 0 正常状态
    // 1 已经关闭的
    // 2 连接状态
    // 3 重连状态
    public ZIPDecoder decoder;
    public boolean gzip = false;
    public Flow flow;

    public WebSocketClient() {
        flow = FlowManager.instance().newFlow("ws");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Pings every 5 seconds so a dead link fails and triggers a reconnect; lookups go through
        // the app's DNS and traffic events through the ws flow.
        client = builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .pingInterval(5, TimeUnit.SECONDS)
                .dns(OkHttpDns.getInstance(RuntimeData.getInstance().getContext()))
                .eventListenerFactory(HttpEventListener.getFactory(flow))
                .build();
    }

    @Override
    public void setListener(PushCallback mListener) {
        this.listener = mListener;
    }

    @Override
    public void send(String message) {
        if (MLog.debug) {
            MLog.d("quinn", "ws send message " + message);
        }
        // Empty messages and calls with no socket are dropped silently; the result of
        // webSocket.send is not checked.
        if (webSocket != null && !TextUtils.isEmpty(message)) {
            webSocket.send(message);
        }
    }

    /**
     * True only when the URL carries the query parameter gz with the value 1, e.g. ?gz=1; gz=0 or
     * no gz gives false.
     */
    public final boolean isGzipUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ClientUrl cu = new ClientUrl(url);
        String purl = cu.getQuery("gz");
        if (!TextUtils.isEmpty(purl)) {
            if ("1".equals(purl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void checkNetwork() {
        // Reports 3 with no usable network, 0 when connected, and recomputes the reconnect code
        // while connecting or reconnecting; a closed client reports nothing.
        if (!RuntimeData.getInstance().isNetUsable) {
            if (listener != null) {
                listener.onCallbackStatus(3);
            }
            return;
        }
        if (status == 0) {
            if (listener != null) {
                listener.onCallbackStatus(0);
            }
            return;
        }
        if (status == 2 || status == 3) {
            notifyReconnectStatus();
        }
    }

    public synchronized void reconnect(final WebSocket webSocket) {
        log("reConnect");
        // Callbacks from a socket that has since been replaced are ignored, so only the current
        // socket can start a reconnect.
        if (webSocket != this.webSocket) {
            //说明实例已经换了
            log("实例变化");
            return;
        }
        if (reconnectTask != null) {
            //说明已经运行了
            log("重连已运行");
            return;
        }
        {
            status = 3;
            reconnectTask = new ReconnectTask() {

                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    reconnectCount++;
                    lastReconnectTime = System.currentTimeMillis();
                    log("重连 status:" + status + ":" + url);
                    if (RuntimeData.getInstance().isNetUsable) {
                        notifyReconnectStatus();
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cancelled) {
                            log("重连 cancel");
                            return;
                        }
                        // Cleared before open() so a failure of the new socket can schedule the
                        // next attempt; open() accepts the call because status is still 3.
                        reconnectTask = null;
                        open(url);
                    } else //无网络状态只能等待了
                    {
                        log("重连 status:网络不可用");
                        reconnectTask = null;
                        if (listener != null) {
                            listener.onCallbackStatus(3);
                        }
                        // Without network no retry is scheduled; the client waits for
                        // netCallback(), which resets the count and tries again.
                        RuntimeData.getInstance().registerNetCallback("WS", WebSocketClient.this);
                    }
                }
            };
            AppExecutors.getInstance().networkIO().execute(reconnectTask);
        }
    }

    @Override
    public boolean connect() {
        // True only when already connected; otherwise it starts open() with the stored URL and
        // returns false even if opening begins, or does nothing when stop() has cleared the URL.
        if (isConnected()) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            open(url);
            return false;
        }
    }

    public final void log(String str) {
        if (listener != null) {
            listener.onCallbackEnd(str);
        }
        MLog.i("ws", str);
    }

    @Override
    public boolean isConnected() {
        return status == 0;
    }

    @Override
    public boolean isRunning() {
        // ws 协议连接或者已经连上了都算running
        boolean running = status != 1;
        log("isRunning()=" + running + " status:" + status);
        return running;
    }

    /**
     * More than 3 attempts gives 6, and 2 or 3 gives 5. Otherwise, if the last reconnect came
     * under 180000 ms after the last open, it gives 5 when quickFailCount is already above 1 and 7
     * before that, then raises the count; a later reconnect gives 4. Example: opened at t, first
     * retry at t+60 s with quickFailCount 0 gives 7. On a first open both times are 0, so the
     * quick branch runs.
     */
    public final void notifyReconnectStatus() {
        if (reconnectCount > 3) {
            quickFailCount = 0;
            if (listener != null) {
                listener.onCallbackStatus(6);
            }
            return;
        }
        if (reconnectCount > 1) {
            quickFailCount = 0;
            if (listener != null) {
                listener.onCallbackStatus(5);
            }
            return;
        }
        if (lastReconnectTime - connectTime < 180000) {
            if (quickFailCount > 1) {
                if (listener != null) {
                    listener.onCallbackStatus(5);
                }
            } else {
                if (listener != null) {
                    listener.onCallbackStatus(7);
                }
            }
            quickFailCount++;
        } else {
            quickFailCount = 0;
            if (listener != null) {
                listener.onCallbackStatus(4);
            }
        }
    }

    @Override
    public void netCallback() {
        // Reset the attempt count and pass the current socket so the stale-socket check in
        // reconnect() lets the attempt through.
        reconnectCount = 0;
        reconnect(this.webSocket);
    }

    @Override
    public void stop() {
        log("stop");
        synchronized (lock) {
            // A running task may be in its one-second wait and would otherwise reopen after
            // stop().
            if (this.reconnectTask != null) {
                this.reconnectTask.cancel();//取消引用
                this.reconnectTask = null;
            }
            // Set before closing so the old socket's onClosed sees status 1 and does not
            // reconnect.
            this.status = 1;//变化了
            client.connectionPool().evictAll(); //释放连接池
            if (webSocket != null) {
                // 关闭ws 返回 true：成功 false：失败（已经调用过close 或者fail）
                boolean close = webSocket.close(1000, "");
                if (!close) {
                    log("服务器连接失败");
                }
                webSocket = null;
            }
            log("断开:" + url);
            // With the URL cleared, connect() cannot reopen until open() is given a URL again.
            url = null;
        }
    }

    /**
     * Adds control-frame traffic the message counters miss: 6 bytes per received ping, received
     * pong and sent ping. Example: 10 pings and 10 pongs received add 120 down bytes. The cast
     * relies on OkHttp returning its RealWebSocket.
     */
    public final void addTraffic() { // 加流量
        if (webSocket != null) {
            long total = 0;
            RealWebSocket t = (RealWebSocket) webSocket;
            int frames = t.receivedPingCount();

            total = frames * 6;

            flow.downBytes += total;
            total = t.receivedPongCount() * 6;
            flow.downBytes += total;
            total = t.sentPingCount() * 6;
            flow.upBytes += total;
        }
    }

    @Override
    public synchronized boolean open(final String u) {
        // Refuses without a callback, while connected or connecting (status 0 or 2), or with an
        // empty URL; true means a socket was requested, not that it is open.
        if (listener == null) {
            return false;
        }
        if (status != 1 && status != 3) {
            log("开始连接时的状态错误:" + status);
            return false;
        }
        if (TextUtils.isEmpty(u)) {
            log("开始连接时url为空");
            return false;
        }
        {
            synchronized (lock) {
                // stop() resets status to 1 and closes the previous socket, so its late callbacks
                // meet the stale-socket check in reconnect().
                stop();
                this.url = u;
                this.gzip = isGzipUrl(u);
                if (this.gzip && decoder == null) {
                    decoder = new ZIPDecoder();
                }
                status = 2;
                notifyReconnectStatus();
                log("WebSocketClient开始链接:" + url);
                Request request = new Request.Builder()
                        .url(u).build();
                webSocket = client.newWebSocket(request, new WebSocketListener() {
                    // Per socket, so onFailure and onClosed together trigger only one reconnect
                    // for it.
                    public boolean reconnected = false;
                    public final void tryReconnect(WebSocket webSocket) {
                        if (reconnected) {
                            log("hasReconnect");
                        } else {
                            reconnected = true;
                            reconnect(webSocket);
                        }
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        log("WebSocketClient断开了 onClose code:" + code + "---reason:" + reason);
                        addTraffic();
                        if (status == 1) {
                            log("自己手动断开");
                        } else {
                            tryReconnect(webSocket);
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        if (MLog.debug) {
                            MLog.i("ws", text);
                        }
                        long total = 0;
                        // Counts characters plus 6 for the frame, not encoded bytes.
                        total = text.length() + 6;
                        flow.downBytes += total;
                        if (listener != null) {
                            listener.onCallbackStart(text);
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                        try {
                            // Binary frames are only handled on gzip connections and ignored on
                            // others. Debug builds decode through ZIPDecoder, others through
                            // ZIP.gzipDecode; a decoding error is logged and the frame dropped.
                            if (gzip) {
                                long total = 0;
                                total = bytes.size() + 6;
                                flow.downBytes += total;
                                String gzip = null;
                                if (MLog.debug) {
                                    gzip = decoder.decoder(bytes);
                                    if (MLog.debug) {
                                        MLog.d("ws 解压的数据", "len:" + gzip.length() + "  " + gzip);
                                    }
                                } else {
                                    byte[] data = bytes.toByteArray();
                                    gzip = ZIP.gzipDecode(data, "");
                                    MLog.d("ws 解压前", "len:" + data.length + " " + gzip);
                                }
                                if (listener != null) {
                                    listener.onCallbackStart(gzip);
                                }
                            }
                        } catch (Exception e) {
                            MLog.e("ws", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        if (t != null) {
                            log("WebSocketClient链接异常:" + t.getMessage());
                        }
                        addTraffic();
                        tryReconnect(webSocket);
                    }

                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        log("WebSocketClient链接成功:" + u.toString());
                        // Success resets the attempt count and stamps connectTime, which
                        // notifyReconnectStatus() uses to judge quick failures.
                        status = 0;
                        reconnectCount = 0;
                        connectTime = System.currentTimeMillis();
                        if (listener != null) {
                            listener.onCallbackStatus(0);
                        }
                    }
                });
            }
            return true;
        }
    }
}
