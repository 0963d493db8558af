package com.app.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.app.util.SPManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.NetworkCallback;

/**
 * 应用运行时数据：在 BaseRuntimeData 之上加服务器地址、网络状态、定位与隐私协议状态
 */
public class RuntimeData extends BaseRuntimeData {
    private final Map<String, NetworkCallback> netCallbacks = new LinkedHashMap<>();
    private final String appSessionId = UUID.randomUUID().toString();
    private Location location;

    public static RuntimeData getInstance() {
        return (RuntimeData) instance;
    }

    public static void setInstance(RuntimeData data) {
        instance = data;
    }

    public void init(Context context, AppConfig config) {
        this.context = context.getApplicationContext();
        this.appConfig = config;
        MLog.debug = config.getDebug();
        isLogin = SPManager.getInstance().getBoolean("login_status", false);
        String sid = SPManager.getInstance().getString("sid");
        if (!TextUtils.isEmpty(sid)) {
            HTTPCaller.Instance().updateCommonField("sid", sid);
        }
        isInit = true;
    }

    /**
     * 进入界面后才需要的初始化：网络状态监听
     */
    public void initLazy() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        isNetUsable = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                isNetUsable = true;
                notifyNetCallbacks();
            }

            @Override
            public void onLost(Network network) {
                isNetUsable = false;
            }
        });
    }

    public void registerNetCallback(String key, NetworkCallback callback) {
        synchronized (netCallbacks) {
            netCallbacks.put(key, callback);
        }
    }

    private void notifyNetCallbacks() {
        NetworkCallback[] callbacks;
        synchronized (netCallbacks) {
            callbacks = netCallbacks.values().toArray(new NetworkCallback[0]);
            netCallbacks.clear();
        }
        for (NetworkCallback callback : callbacks) {
            callback.netCallback();
        }
    }

    /**
     * 相对路径拼上服务器地址，完整地址原样返回
     */
    public String getURL(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String host = appConfig.ip;
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return path.startsWith("/") ? host + path : host + "/" + path;
    }

    /**
     * join 为 true 时带上公共参数（会话等）
     */
    public String getURL(String path, boolean join) {
        String url = getURL(path);
        return join ? HTTPCaller.checkRequest(url, null, true, HTTPCaller.Instance()) : url;
    }

    public boolean hasShownPrivacyPolicyDialog() {
        return SPManager.getInstance().getBoolean("privacy_policy_shown", false);
    }

    public void setShownPrivacyPolicyDialog(boolean shown) {
        SPManager.getInstance().putBoolean("privacy_policy_shown", shown);
    }

    public void addStatisticalEvent(String event, String value) {
        MLog.i("statistical", event + ":" + value);
    }

    public void updateLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public CoreActivity getCurrentCoreActivity() {
        AppCompatActivity activity = getCurrentActivity();
        return activity instanceof CoreActivity ? (CoreActivity) activity : null;
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    /**
     * 退出应用：关闭当前页面所在的任务
     */
    public void exit() {
        AppCompatActivity activity = getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        isInit = false;
    }
}
