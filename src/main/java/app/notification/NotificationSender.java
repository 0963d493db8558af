package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.util.Util;

/**
 * 发系统通知栏消息；点击时发广播 <包名>.action.notification（extra "param" 为通知表单），
 * 由 NoticeMessageReceiver 打开其中的 client_url
 */
public class NotificationSender {
    private static NotificationSender instance;
    private final Context context;
    private final String channelId;

    private NotificationSender(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.channelId = this.context.getPackageName() + ".message";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, "消息通知",
                        NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    public static synchronized NotificationSender getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationSender(context);
        }
        return instance;
    }

    public void send(NotificationForm form) {
        if (form == null) {
            return;
        }
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        intent.setPackage(context.getPackageName());
        intent.putExtra("param", form);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, form.getId(), intent, flags);
        int icon = RuntimeData.getInstance().getAppConfig().notificationIcon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(TextUtils.isEmpty(form.getTitle()) ? Util.getAppName(context) : form.getTitle())
                .setContentText(form.getContent())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat.from(context).notify(form.getId(), builder.build());
    }
}
