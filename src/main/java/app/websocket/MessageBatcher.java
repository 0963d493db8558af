/*
 * Batches incoming messages before delivery: add() queues a raw message and flushes at once or
 * when enough split items have gathered, and flush() enqueues this object on NotifyHandler.
 * onEvent() swaps out the queue, splits each message through sender.getMessages2, drops items
 * ModelCache has already seen, and delivers the rest to sender and every listener. It then posts
 * each message's report URL and hands the gathered cache values to sender.onList. pending also
 * serves as the lock for the queue and its counter.
 */
package app.websocket;

import android.text.TextUtils;

import app.bridge.BridgeFactory;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.MLog;
import com.app.util.ModelCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MessageBatcher implements NearbyView {

    public Set<PushListener> listeners;
    public List pending;
    /**
     * Number of split items, not raw messages, currently queued; compared against the threshold in
     * add().
     */
    public int pendingCount;
    public boolean timedFlush = false;//是否启动一段时间就发一次的模式
    public long lastFlushTime = 0;
    public MessageParser sender = null;
    public String model = "";
    public boolean async;//是否用异步线程分发
    public ArrayList<String> cached;

    public MessageBatcher(boolean timedFlush, boolean async) {
        this.pendingCount = 0;
        this.sender = null;
        this.model = "";
        this.timedFlush = false;
        this.async = async;
        this.timedFlush = timedFlush;
        this.listeners = new HashSet<>();
        this.pending = new ArrayList();
        this.cached = new ArrayList<>();
    }

    /**
     * Queues a message and counts the items it splits into. Example in timed mode with threshold
     * 10: a message splitting into 3 items leaves the count at 3, 6 and 9 after three adds, and
     * the fourth add brings it to 12 and flushes.
     */
    public void add(Object message, int countThreshold) {
        List<Object> different = new ArrayList<>();
        synchronized (this.pending) {
            this.pending.add(message);
            Object x = sender.getMessages2(message);
            if (x instanceof List) {
                different.addAll((List) x);
            } else {
                different.add(x);
            }
            this.pendingCount += different.size();

        }

        if (!timedFlush) {
            this.flush();
        } else {
            if (this.pendingCount >= countThreshold) {
                this.flush();
            }
        }

    }

    public final void flush() {
        synchronized (this.pending) {
            if (this.pending.size() == 0) {
                return;
            }
        }
        NotifyHandler.getInstance().enqueue(this, !async);

    }

    @Override
    public void onEvent(int event, Object param) {
        List<Object> copyPending;
        List different;
        // Stamped even when nothing is pending, which postpones the next timed flush in
        // flushIfExpired().
        this.lastFlushTime = System.currentTimeMillis();
        synchronized (this.pending) {
            if (this.pending.size() == 0) {
                return;
            } else {
                //复制
                copyPending = new ArrayList<>(this.pending);
                this.pending.clear();
                different = new ArrayList(this.pendingCount);
                this.pendingCount = 0;
            }
        }
        List<Object> temp = copyPending;
        for (int i = 0; i < temp.size(); ++i) { // 解析消息
            Object o = temp.get(i);
            Object x = sender.getMessages2(o);/// 这里去拆分
            if (x instanceof List) {
                different.addAll((List) x);
            } else {
                different.add(x);
            }
        }

        {
                // Items ModelCache does not track pass through; a tracked item already cached is
                // removed as a duplicate, and a new one is added to the cache; both record their
                // cache value in cached.
                Iterator<Object> iterator = different.iterator();
                while (iterator.hasNext()) {
                    Object object = iterator.next();
                    if (!ModelCache.instance().isUseCache(object)) {
                        continue; //没有对象参与缓存
                    }
                    if (ModelCache.instance().contents(object)) {//是否包含内容
                        iterator.remove();
                        String value = ModelCache.instance().getCacheValue(object);

                        cached.add(value);
                        MLog.i("Subscribe", "收到重复消息 过滤到 " + ModelCache.instance().getCacheValue(object));
                    } else {
                        String value = ModelCache.instance().addCache(object);
                        cached.add(value);
                    }
                }

        }

        // sender and listeners receive the same list, which is cleared at the end of this method,
        // so a receiver that keeps it must copy it first.
        sender.onMessage(model, different); //通知单播
        synchronized (this.listeners) {

            // Iterates over a copy, yet the lock is held for the whole dispatch, so addListener
            // and removeListener wait until every listener returns.
            Set copies = new HashSet(this.listeners);
            Iterator iterator = copies.iterator();

            while (iterator.hasNext()) {
                PushListener p = (PushListener) iterator.next();

                if (p != null) {
                    p.onDataReceived(this.model, different);
                }
            }
        }

        int i = 0;

        // Report URLs come from the raw messages, including those whose items were all filtered as
        // duplicates.
        for (int len = temp.size(); i < len; ++i) {
            Object o = temp.get(i);
            String reportUrl = sender.getReportUrl(o); //通知后台
            if (!TextUtils.isEmpty(reportUrl)) {
                subscribe(reportUrl);
            }
        }
        sender.onList(cached);//业务上层

        cached.clear();

        different.clear();
        temp.clear();
    }

    /**
     * Timed-mode heartbeat: flushes when more than interval milliseconds have passed since the
     * last onEvent(); e.g. interval 500 with the last run 700 ms ago flushes. The warning above
     * 1000 pending messages is logged in either mode.
     */
    public void flushIfExpired(int interval) {
        if (this.pending.size() > 1000) {
            MLog.r("ws", "Subscribe cacheSize to large:" + this.pending.size() + " model:" + model + " subscribecallback:" + sender.getClass().getName());
        }
        if (!timedFlush) {
            return;
        }
        long ts = System.currentTimeMillis();
        if (ts - this.lastFlushTime > (long) interval) {
            this.flush();
        }

    }

    /**
     * On a null result or a nonzero error code it sleeps 3 seconds on the callback's thread and
     * requests again, with no limit on attempts.
     */
    public void subscribe(final String url) {
        BridgeFactory.createAppHost().requestData(url, new RequestDataCallback<GeneralResultP>(true) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (result != null && result.getError() == 0) {

                } else {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    subscribe(url);
                }
            }

        });
    }

    public void removeListener(PushListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    public void addListener(PushListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }
}
