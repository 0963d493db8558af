/*
 * Delivers events to NearbyView targets in two ways: through an Android Handler tied to the thread
 * that calls init, or through a background thread that empties a queue holding each target at most
 * once. There are two shared instances, and initializing the primary one also initializes the
 * secondary. Call start5 before enqueue uses the queue path, because start5 creates the queue and
 * starts the thread.
 */
package app.websocket;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

public class NotifyHandler {

    public Handler handler;
    public LinkedList<NearbyView> messageQueue;
    public int pendingCount;
    public Thread notifyThread;


    public static NotifyHandler getSecondary() {
        return Holder.getSecondary();
    }
    public static NotifyHandler getInstance() {
        return Holder.getInstance();
    }

    public static class Holder {
        public static NotifyHandler instance = new NotifyHandler();
        public static NotifyHandler secondary = new NotifyHandler();

        public static NotifyHandler getInstance() {
            return instance;
        }

        public static NotifyHandler getSecondary() {
            return secondary;
        }
    }

    //region 用Handler


    public void sendMessageWhat(int what, long delay, NearbyView target) {
        // Only negative what values are sent; a value such as 3 is logged with a stack trace and
        // nothing is sent.
        if (what > -1) {
            try {
                throw new Exception("what(" + what + ") is not generated  obtainWhat()");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Message message = handler.obtainMessage(what);
        message.obj = target;
        if (delay > 0) {
            this.handler.sendMessageDelayed(message, delay);
        } else {
            this.handler.sendMessage(message);
        }
    }

    public final void init() {
        // The primary instance also initializes the secondary, so both get handlers on the calling
        // thread.
        if (this == getInstance()) {
            getSecondary().init();
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The target receives its own message as the event object.
                if (msg.obj instanceof NearbyView) {
                    ((NearbyView) msg.obj).onEvent(msg.what, msg.obj);
                }
            }
        };
    }

    //endregion

    //region 用线程
    public void start5() {
        init();
        messageQueue = new LinkedList<>();
        ensureThreadRunning();
    }

    public boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }
    public void enqueue(NearbyView target, boolean isSecondary) {
        if (isSecondary) {
            // The secondary path skips the duplicate check and always posts what 0 through the
            // Handler.
            Message message = handler.obtainMessage(0);
            message.obj = target;
            handler.sendMessage(message);
        } else {
            synchronized (messageQueue) {
                // A target that is already waiting is not queued a second time.
                if (!messageQueue.contains(target)) {
                    messageQueue.add(target);
                }
                // Starts a new worker if the old one has stopped.
                ensureThreadRunning();
            }
        }
    }

    public synchronized int decrementPending() {
        return --pendingCount;
    }

    public final void loop() {
        try {
            while (true) {
                // Sleeps 10 ms when the queue is empty, then checks again under the lock before
                // removing.
                if (messageQueue.size() == 0)
                    Thread.sleep(10);
                NearbyView target;
                synchronized (messageQueue) {
                    if (messageQueue.size() == 0)
                        continue;
                    target = messageQueue.removeFirst();
                }
                // onEvent runs outside the lock, with what -1 and no object.
                target.onEvent(-1, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After any exception, the loop restarts by calling itself on the same thread.
            loop();
        }
    }

    public final void ensureThreadRunning() {
        if (notifyThread != null && notifyThread.isAlive()) {
            return;
        }
        notifyThread = new Thread("NotifyThread") {
            @Override public void run() {
                loop();
            }
        };
        notifyThread.start();
    }
    //endregion

    public void post(int what, NearbyView target) {
        sendMessageWhat(what, 0, target);
    }
}
