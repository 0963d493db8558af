/*
 * Holds calls that arrive while another call dialog is showing and releases them one at a time in
 * arrival order. enqueue keeps only call-action entries and keys them by id, so repeats of an id
 * are ignored. The manager calls dispatchNext when a dialog is dismissed.
 */
package app.call.dialog;

import com.app.model.protocol.bean.AgoraDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 多个连续call的排队
 */
public class CallDialogQueue {
    public LinkedHashMap<String, AgoraDialog> pendingDialogs = new LinkedHashMap<>();
    public QueueListener listener;

    public synchronized void enqueue(AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (!dialog.isCall()) {
            return;
        }
        if (pendingDialogs.containsKey(dialog.getId())) {
            return;
        }
        pendingDialogs.put(dialog.getId(), dialog);
    }

    public void setListener(QueueListener listener) {
        this.listener = listener;
    }

    /**
     * The finished call's id is removed first, then the oldest entry is removed and handed over.
     * Example: with A and B pending, dispatchNext(A) drops A and delivers B. Without a listener,
     * entries stay queued.
     */
    public synchronized void dispatchNext(AgoraDialog dialog) {
        if (dialog != null && dialog.isCall()) {
            pendingDialogs.remove(dialog.getId());
        }
        if (pendingDialogs.size() > 0) {
            if (listener != null) {
                Map.Entry<String, AgoraDialog> entry = pendingDialogs.entrySet().iterator().next();
                pendingDialogs.remove(entry.getKey());
                listener.onDialogReady(entry.getValue());
            }
        }
    }

    public CallDialogQueue() {
    }

    public static CallDialogQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static CallDialogQueue INSTANCE = new CallDialogQueue();
    }

    public interface QueueListener {
        void onDialogReady(AgoraDialog dialog);
    }
}
