/*
 * Queues raw WebSocket text frames and drains them on a worker thread, which parses each one
 * through the subclass hooks and hands the result to a MessageBatcher chosen by message type.
 * Listeners register under a class key and a type; each type shares one batcher. Ids of received
 * messages are collected for acknowledgement and sent either right away over the socket or in
 * timed batches through sendReport, and ids from a failed batch are queued again. Messages are
 * consumed only after start() has launched the 500 ms timer, which flushes reports and batchers,
 * and the receive thread; connect() calls start() first and then opens the client.
 */
package app.websocket;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ReportMsgModel;
import com.app.util.MLog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.notification.NotificationSender;
import json.JsonUtil;
import executor.AppExecutors;

/**
 * Subclasses supply message parsing, extraction of type and status code, and the request that
 * delivers a batched acknowledgement.
 */
public  abstract class WsMessageHub implements PushCallback,MessageParser {
    public SocketClient client = null;
    /**
     * Raw frames pushed by onCallbackStart and popped by receiveLoop; changes happen while holding
     * this list's own monitor.
     */
    public LinkedList<String> messageQueue = null;
    /**
     * Message ids awaiting acknowledgement; onList and enqueueReport skip ids already present, so
     * each id is queued at most once.
     */
    public LinkedList<String> reportQueue = null;
    /**
     * Maps a class key to its listeners by type; a second subscribe with the same key and type
     * replaces the earlier entry here.
     */
    public HashMap<String, HashMap<String, PushListener>> listenersByClass = null;
    /**
     * One batcher per message type, shared by every class key subscribed to that type.
     */
    public HashMap<String, MessageBatcher> subscriptions = null;
 public Timer timer = null;
    public Thread workerThread = null;
    /**
     * Time of the last batched flush attempt, which sets the 5000 ms interval in
     * flushReportsIfDue.
     */
    public long lastReportTime = 0L;
    public StringBuffer logBuffer = null;
/**
 * Built on first use and reused; later calls change only its chat id list.
 */
public ReportMsgModel reportMsg;
    public boolean immediateReport = false;


    public WsMessageHub() {
        this.messageQueue = new LinkedList();
        this.reportQueue = new LinkedList();
        this.listenersByClass = new HashMap();
        this.subscriptions = new HashMap();
    }

    public abstract void sendReport(String msgId, RequestDataCallback<GeneralResultP> callback);

    public abstract int getStatusCode(Object msg);

    public abstract String getMessageType(Object msg);

    public abstract Object parseMessage(String msg);

    public void setImmediateReport(boolean v) {
        this.immediateReport = v;
    }

    /**
     * Drains every queued id into one comma-joined string and sends it over the socket instead of
     * through sendReport; for example, ids a and b are sent as "a,b".
     */
    public void reportNow() {
        // This size check is taken without the lock and serves only as a quick exit; the length
        // check after draining covers a queue emptied in between.
        if (this.reportQueue.size() == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        synchronized (reportQueue) {
            while (this.reportQueue.size() != 0) {
                sb.append(this.reportQueue.removeFirst());
                sb.append(",");
            }
        }
        if (sb.length() == 0) {
            return;
        }

        // Drops the trailing comma added after the last id.
        String list = sb.substring(0, sb.length() - 1);
        MLog.d("ws", "ws report=> " + list);
        if (reportMsg == null) {
            reportMsg = new ReportMsgModel();
            reportMsg.setModel("chat");
            reportMsg.setAction("received");
        }
        reportMsg.setChat_ids(list);
        if (client != null) {
            try {
                client.send(JsonUtil.toJSONString(reportMsg));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void resetClient() {
        if (client != null)
            client.checkNetwork();
    }

    public void sendNotification(NotificationForm n) {
        NotificationSender.getInstance(RuntimeData.getInstance().getContext()).send(n);
    }

    /***
     * 将收到的消息id加入待回执组
     */
    @Override
    public void onList(List<String> list) {
        // A null list adds nothing, but a non-null list always leads to a report attempt, even
        // when every id was already queued.
        if (list == null) {
            return;
        }
        synchronized (reportQueue) {
            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i);
                if (this.reportQueue.contains(id)) {
                    continue;
                }
                this.reportQueue.add(id);
            }
        }
        reportPending();

    }

    /**
     * Immediate mode sends on every call, while batch mode leaves the decision to the time and
     * size limits.
     */
    public void reportPending() {
        if (immediateReport) {
            reportNow();
        } else {
            flushReportsIfDue();
        }
    }

    public void enqueueReport(String msgId) {
        // Empty ids are ignored. The failure callback also uses this method to put ids back in the
        // queue.
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        synchronized (reportQueue) {
            if (!this.reportQueue.contains(msgId)) {
                this.reportQueue.add(msgId);
            }
        }
        reportPending();

    }

    public void flushReportsIfDue() {
        long now = System.currentTimeMillis();
        final long curl = now;
        // Skips unless more than 5000 ms have passed or more than 100 ids are waiting. With a last
        // flush at 10000 and 30 ids, a call at 14000 returns, while one at 15001 goes on.
        if (System.currentTimeMillis() - this.lastReportTime <= 5000 && this.reportQueue.size() <= 100) {
            return;
        }
        // The timestamp moves on even when the queue turns out to be empty, so the 5000 ms
        // interval restarts either way.
        this.lastReportTime = curl;
        if (reportQueue.size() == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        synchronized (reportQueue) {
            while (this.reportQueue.size() != 0) {
                sb.append(this.reportQueue.removeFirst());
                sb.append(",");
            }
        }
        if (sb.length() == 0) {
            return;
        }

        String list = sb.substring(0, sb.length() - 1);
        final String ids = list;
        MLog.i("ws", "report=> " + list);
        sendReport(list, new RequestDataCallback<GeneralResultP>(true) {
            @Override
            public void dataCallback(GeneralResultP result) {
                // A null result or a non-zero error puts each id back in the queue. Because
                // lastReportTime was just updated, in batch mode they go out on a later flush
                // unless more than 100 are waiting.
                if (result == null || result.getError() != 0) {
                    for (String id : ids.split(",")) {
                        enqueueReport(id);
                    }
                }
            }
        });
    }

    /**
     * Runs for the thread's whole life and never returns; it sleeps 500 ms while the queue is
     * empty, and any exception is logged before the loop goes on.
     */
    public final void receiveLoop() {
        while (true) {
            try {
                if (messageQueue.size() == 0) {
                    Thread.sleep(500);
                } else {
                    String msg;
                    synchronized (messageQueue) {
                        msg = this.messageQueue.removeFirst();
                    }
                    if (MLog.debug) {
                        MLog.d("msg", this.messageQueue.size() + " pop");
                    } else if (this.messageQueue.size() > 100) {
                        MLog.w("msg", "msgQueue to large:" + messageQueue.size());
                    }
                    if (TextUtils.isEmpty(msg)) {
                        continue;
                    }
                    // Frames that parse to null, or whose type is empty, are dropped without
                    // notice.
                    Object obj = parseMessage(msg);
                    if (obj == null) {
                        continue;
                    }
                    String type = this.getMessageType(obj);
                    if (TextUtils.isEmpty(type)) {
                        continue;
                    }
                        // A status message with code -403 stops the client and reports status 2 to
                        // listeners instead of being dispatched.
                        if (type.equals("status") && getStatusCode(obj) == -403) {
                            MLog.e("ws", "403");
                            this.client.stop();
                            onCallbackStatus(2);
                            MLog.e("ws", "403 End");
                        } else
                            dispatch(type, obj);
                    }

            } catch (Exception ex) {
                MLog.i("ws", "出现异常：" + ex.getMessage());
                ex.printStackTrace();
                continue;
            }
        }
    }


    /**
     * Messages of a type that has no batcher are dropped. The batcher gets the object together
     * with the value 500.
     */
    public final void dispatch(String type, Object obj) {
        synchronized (subscriptions) {
            MessageBatcher batcher = subscriptions.get(type);
            if (batcher == null) return;
            batcher.add(obj, 500);
        }
    }

    /**
     * Records the listener under its class key and type, then makes sure that type has a batcher.
     * waitTimeOut takes effect only when the batcher is created, and throttle can only switch
     * timedFlush on, never back off.
     */
    public final void subscribe(String classKey, String type, Boolean throttle, boolean waitTimeOut, PushListener listener) {
        synchronized (listenersByClass) {
            HashMap<String, PushListener> map = listenersByClass.get(classKey);
            if (map == null) {
                map = new HashMap();
                this.listenersByClass.put(classKey, map);
            }
            map.put(type, listener);
        }
        synchronized (subscriptions) {
            MessageBatcher batcher = subscriptions.get(type);
            if (batcher == null) {
                batcher = new MessageBatcher(throttle, waitTimeOut);
                batcher.model = type;
                batcher.sender = this;
                subscriptions.put(type, batcher);
            }
            if (!batcher.timedFlush)
                batcher.timedFlush = throttle;
            batcher.addListener(listener);
        }
    }

    public void subscribeClass(Class cls, String type, boolean throttle, boolean waitTimeOut, PushListener listener) {
        subscribe(cls.getName(), type, throttle, waitTimeOut, listener);
    }

    /**
     * Same as subscribeClass with waitTimeOut fixed at true.
     */
    public void subscribeAndRetain(Class cls, String type, boolean throttle, PushListener listener) {
        subscribe(cls.getName(), type, throttle, true, listener);
    }

    public void unsubscribeClass(Class cls) {
        unsubscribe(cls.getName());
    }

    //停止监听组件
    public final void unsubscribe(String classKey) {
        // Removes everything under the class key and detaches each of its listeners from that
        // type's batcher; batchers stay in subscriptions even when they end up with no listeners.
        // The subscriptions lock is taken inside the listenersByClass lock.
        synchronized (this.listenersByClass) {
            HashMap<String, PushListener> map = listenersByClass.remove(classKey);
            if (map == null) return;
            synchronized (subscriptions) {
                //取每个订阅的类型
                for (Map.Entry<String, PushListener> s : map.entrySet()) {
                    String model = s.getKey();
                    //找到对应的批处理器
                    MessageBatcher batcher = subscriptions.get(model);
                    if (batcher == null) continue;
                    //取消订阅
                    batcher.removeListener(s.getValue());
                }
            }
        }
    }

    //连接, 并启动回执定时器和接收线程
    public synchronized void start() {
        // Reconnects an existing client on every call. When the worker thread is still alive it
        // returns here, so the timer is neither replaced nor started a second time.
        if (client != null) {
            client.connect();
        }
        if (this.workerThread != null && workerThread.isAlive()) {
            return;
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                flushReportsIfDue();
                flushSubscriptions();
            }
        };
        // Cancels any earlier timer before a new one is scheduled, so flushes never run on two
        // timers at once.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        // First run after 500 ms, then every 500 ms, flushing both the acknowledgements and the
        // batchers.
        timer.schedule(task, 500, 500);

        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop();
            }
        });
        this.workerThread.start();
    }

    /**
     * Runs on the timer thread; each batcher is given 500 and decides for itself whether its
     * buffered messages are due.
     */
    public final void flushSubscriptions() {
        synchronized (subscriptions) {
            Set<Map.Entry<String, MessageBatcher>> set = subscriptions.entrySet();
            //取每个订阅的批处理器
            for (Map.Entry<String, MessageBatcher> s : set) {
                s.getValue().flushIfExpired(500);
            }
        }
    }

    public boolean connect(String url) {
        // On the first call the client is still null, so start() only launches the timer and the
        // thread, and the connection is made by open below.
        start();
        if (client == null) {
            client = new WebSocketClient();
        }
        if (client.isRunning()) {
            this.stopClient();
        }
        // Sends the client's frame, log and status callbacks back to this hub.
        client.setListener(this);
        return client.open(url);
    }

    public void stopClient() {
        if (client != null) {
            MLog.i("ws", "stop");
            client.stop();
        }
    }

    public boolean isConnected() {
        if (client != null) {
            return client.isConnected();
        }
        return false;
    }

    /***
     * 接收到消息,放入队列
     */
    @Override
    public void onCallbackStart(String msg) {
        // Only non-empty frames are queued; parsing waits for the worker thread.
        if (TextUtils.isEmpty(msg))
            return;
        synchronized (messageQueue) {
            MLog.d("msg", messageQueue.size() + " push");
            messageQueue.add(msg);
        }
    }

    @Override
    public void onCallbackEnd(String item) {
        // Created lazily before the lock is taken. Once the text exceeds 5120 chars, the oldest
        // 2560 are deleted, which keeps the log bounded.
        if (logBuffer == null)
            logBuffer = new StringBuffer();
        synchronized (logBuffer) {
            if (logBuffer.length() > 5120)
                logBuffer.delete(0, 2560);
            final long now = System.currentTimeMillis();
            // Each entry looks like "12:03:04->item" followed by CRLF, with the time taken in the
            // default time zone.
            String time = new SimpleDateFormat("HH:mm:ss").format(now);
            logBuffer.append(time);
            logBuffer.append("->");
            logBuffer.append(item);
            logBuffer.append("\r\n");
        }
    }

    /***
     * 接收连接状态改变
     */
    @Override
    public void onCallbackStatus(final int status) {
        // Runs on the network executor. For each class key only one listener is told, the first
        // one found by HashMap iteration; a key's map is never empty, because subscribe always
        // adds to it and unsubscribe removes it whole.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (listenersByClass) {
                    Set<Map.Entry<String, HashMap<String, PushListener>>> klist = listenersByClass.entrySet();
                    for (Map.Entry<String, HashMap<String, PushListener>> entry : klist) {
                        HashMap<String, PushListener> map = entry.getValue();
                        PushListener listener = map.entrySet().iterator().next().getValue();
                        if (listener == null) continue;
                        listener.onStatusChanged(status);
                    }
                }
            }
        });
    }

    /***
     * 获取日志并清除
     */
    public String drainLog() {
        // Returns the accumulated log text and empties the buffer.
        return takeLog(true);
    }

    public String takeLog(boolean cls) {
        String log = "";
        // Returns an empty string if nothing has been logged yet.
        if (logBuffer == null || logBuffer.length() == 0) {
            if (client != null) {
                client.isRunning();
            }
        }
        if (logBuffer != null) {
            synchronized (logBuffer) {
                log = logBuffer.toString();
                logBuffer.setLength(0);
            }
        }
        return log;

    }
}
