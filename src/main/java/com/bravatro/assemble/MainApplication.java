package com.bravatro.assemble;

import com.app.controller.BaseApplication;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.plugin.PluginB;
import com.app.receiver.NotificationReceiver;
import com.app.util.Util;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.service.MainService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bridge.BridgeFactory;
import app.navigation.PageNavigator;
import app.websocket.NotifyHandler;
import plugin.PluginManager;

/**
 * 应用入口：建立应用配置（服务器地址、启动页、主页、路由、常驻服务），初始化运行时数据、图片加载与推送分发
 */
public class MainApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig config = new AppConfig();
        config.ip = getString(R.string.server_url);
        config.startActivity = LauncherActivity.class;
        config.mainActivity = MainActivity.class;
        config.appFunctionRouter = new PageNavigator();
        config.service = MainService.class;
        config.isForegroundService = false;
        config.messageReceiver = NotificationReceiver.class;
        config.notificationIcon = R.mipmap.icon_notification;
        config.iconResourceId = -1;
        config.version_name = Util.getVersionName(this);
        config.channel = "official";
        BridgeFactory.createAppHost().initialize(this, config, new RuntimeData());

        File cacheDir = new File(getCacheDir(), "image");
        cacheDir.mkdirs();
        facade.ImageLoader.getInstance().init(this, cacheDir.getAbsolutePath());
        // 推送消息分发：主线程 Handler 与 NotifyThread
        NotifyHandler.getInstance().start5();
        // 原生 SDK 插件：这里的 Agora、ijkplayer 是 stubs/ 里的 Java 替身，插件目录里没有 so 要载入；图片插件不登记（SVGA 从 assets 读）
        List<PluginB> plugins = new ArrayList<>();
        for (String key : new String[]{"agora", "ijkplayer"}) {
            PluginB plugin = new PluginB(3, "stub", key, null, null, 1);
            new File(plugin.getFilePath()).mkdirs();
            plugin.load(null);
            plugins.add(plugin);
        }
        PluginManager.getInstance().initPlugins(plugins);
        // 启动常驻服务（通知点击的广播接收）
        BridgeFactory.createAppHost().clearSession();
    }
}
