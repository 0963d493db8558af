package com.app.model;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;

import app.bridge.DeviceBridge;

/**
 * 应用配置：由 Application 在启动时建立
 */
public class AppConfig {
    // 服务器地址，如 http://127.0.0.1:8765
    public String ip;
    public DeviceBridge appFunctionRouter;
    public Class<? extends Activity> startActivity;
    public Class<? extends Activity> mainActivity;
    public Class<? extends Service> service;
    public boolean isForegroundService;
    public Class<? extends BroadcastReceiver> messageReceiver;
    public int notificationIcon;
    public int iconResourceId;
    public String shortcutClassName;
    public String sdks = "";
    public String agoraId;
    public String buglyId;
    public String version_name;
    public String channel;
    public String xCode;
    private boolean debug;

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
