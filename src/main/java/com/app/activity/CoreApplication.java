package com.app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.MLog;

/**
 * 应用基类：按可见页面数判断前后台，回到前台调 becomeActive、退到后台调 enterBackground，
 * 已登录时把状态（"1" 前台，"0" 后台）用 reportAppStatus 报给服务器
 */
public class CoreApplication extends Application {
    private static CoreApplication application;
    private int startedActivities = 0;
    private boolean foreground = false;

    public static CoreApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 回到前台
     */
    public void becomeActive() {
    }

    /**
     * 退到后台
     */
    public void enterBackground() {
    }

    /**
     * 把前后台状态报给服务器
     */
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
    }

    private void onForegroundChanged(boolean foreground) {
        this.foreground = foreground;
        MLog.i("app", foreground ? "become active" : "enter background");
        BaseRuntimeData runtimeData = BaseRuntimeData.getInstance();
        if (runtimeData != null) {
            runtimeData.setBack(!foreground);
        }
        if (foreground) {
            becomeActive();
        } else {
            enterBackground();
        }
        if (runtimeData != null && runtimeData.getLoginStatus()) {
            reportAppStatus(foreground ? "1" : "0", new RequestDataCallback<GeneralResultP>() {
            });
        }
    }

    private final ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            if (!foreground) {
                onForegroundChanged(true);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities <= 0) {
                return;
            }
            startedActivities--;
            if (startedActivities == 0 && foreground && !activity.isChangingConfigurations()) {
                onForegroundChanged(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
