package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;


import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.receiver.NoticeMessageReceiver;
import com.app.util.MLog;

import app.bridge.AppHost;
import app.bridge.BridgeFactory;

public class AppServiceMain {
    private final int HANDLER_NOTIFICATION_UPDATE = 1;
    private final int HANDLER_INSTALL_APK = 2;

    private NoticeMessageReceiver receiver = null;
    private AppHost appController = null;
    public Context ctx = null;

    public AppServiceMain() {

    }

    private void messageStart(Intent intent) {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        if (config.iconResourceId > -1 && !TextUtils.isEmpty(config.shortcutClassName)) {
            appController.showMessage(ctx, config.iconResourceId, config.shortcutClassName);
        }
    }

    public void init(Context context) {
        MLog.i("start", "Service Main init");

        if (RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            MLog.i("start", "Service Main init hasShownPrivacyPolicyDialog");
            RuntimeData.getInstance().initLazy();
            BridgeFactory.createAppHost().getUserSession().init();
        }
        appController = BridgeFactory.createAppHost();
        ctx = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() + ".action.notification");
        Class<? extends NoticeMessageReceiver> clazz = (Class<? extends NoticeMessageReceiver>)
                RuntimeData.getInstance().getAppConfig().messageReceiver;
        try {
            receiver = clazz.newInstance();
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            receiver = null;
            e.printStackTrace();
        }

    }

    public void onDestroy() {
        MLog.w("Service Main destroy");
        if (receiver != null) {
            ctx.unregisterReceiver(receiver);
        }
    }

    public void onStartCommand(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        if (type == 0) {
            messageStart(intent);
        }
    }

}
