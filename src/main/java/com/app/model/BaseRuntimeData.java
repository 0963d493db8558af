package com.app.model;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.lang.ref.WeakReference;

/**
 * 运行时数据：上下文、当前页面、前后台、登录状态与当前用户
 */
public class BaseRuntimeData {
    public static BaseRuntimeData instance;
    public Context context;
    public AppConfig appConfig;
    public boolean isLogin = false;
    public boolean isNetUsable = true;
    public boolean isInit = false;
    private boolean back = false;
    private WeakReference<AppCompatActivity> currentActivity;
    private User user;

    public static BaseRuntimeData getInstance() {
        return instance;
    }

    public static void setInstance(BaseRuntimeData data) {
        instance = data;
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(AppCompatActivity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    /**
     * 应用是否在后台
     */
    public boolean isBack() {
        return back;
    }

    public boolean getBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUserId() {
        return user == null ? "" : String.valueOf(user.getId());
    }

    public boolean getLoginStatus() {
        return isLogin;
    }

    /**
     * 登录状态保存在设置中，下次启动时据此恢复会话
     */
    public void setLoginStatus(boolean login) {
        isLogin = login;
        SPManager.getInstance().putBoolean("login_status", login);
        if (!login) {
            user = null;
            SPManager.getInstance().putString("sid", "");
        }
    }
}
