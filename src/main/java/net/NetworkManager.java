package net;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 本应用通知栏消息的管理：回到前台时清掉已发出的通知
 */
public class NetworkManager {
    private static NetworkManager instance;
    private final NotificationManager notificationManager;

    private NetworkManager(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void clearAll() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
