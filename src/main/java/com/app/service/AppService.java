package com.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.model.RuntimeData;
import com.app.util.Util;

import app.bridge.BridgeFactory;

public abstract class AppService extends Service {
    private AppServiceMain main = null;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    public AppServiceMain getServiceMain() {
        if (main == null) {
            main = new AppServiceMain();
        }
        return main;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        boolean isPlayerBackMode = TextUtils.equals((String) BridgeFactory.createAppHost().readStoredValue("service_mode", true), "back_service");
        if (!isPlayerBackMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = Util.getPackageName(this);
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Service.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(
                        channelId, Util.getAppName(this), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                        channelId);
                builder.setContentTitle(Util.getAppName(this));
                builder.setContentText("");
                builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
                builder.setOngoing(true);
                builder.setOnlyAlertOnce(true);
                builder.setSmallIcon(RuntimeData.getInstance().getAppConfig().notificationIcon);
                NotificationManagerCompat.from(this).notify(999, builder.build());
                startForeground(999, builder.build());
            } else {
                startForeground(999, new NotificationCompat.Builder(this).setContentTitle(Util.getAppName(this)).setSmallIcon(RuntimeData.getInstance().getAppConfig().notificationIcon).build());
            }
        }


        main = getServiceMain();
        main.init(getApplicationContext());

    }

    @Override
    public void onDestroy() {
        main.onDestroy();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null) {
            main.onStartCommand(intent);
        }

        return START_STICKY;
    }
}
