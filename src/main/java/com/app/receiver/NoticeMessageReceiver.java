package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.model.form.NotificationForm;

import java.io.Serializable;

import app.bridge.BridgeFactory;

abstract public class NoticeMessageReceiver extends BroadcastReceiver {
    public void openClientUrl(NotificationForm messageForm) {
        if (messageForm != null) {
            BridgeFactory.createAppHost().getUserSession().openUrl(messageForm.getClient_url());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        if (TextUtils.equals(intent.getAction(), context.getPackageName() + ".action" +
                ".notification")) {
            handleIntent(context, intent);
        }
    }

    public final void handleIntent(Context context, Intent intent) {
        NotificationForm data;
        Bundle bundle = intent.getExtras();
        final Serializable param = bundle != null ? bundle.getSerializable("param") : null;
        data = null;
        if (param != null) {
            try {
                data = (NotificationForm) param;
            } catch (Exception e) {
                data = null;
            }
        }
        //打开通知中携带的client_url
        openClientUrl(data);
    }

}
