package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.BaseRuntimeData;

/**
 * 应用设置（SharedPreferences）
 */
public class SPManager {
    private static SPManager instance;
    private final SharedPreferences prefs;
    private final Context context;

    private SPManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SPManager getInstance() {
        Context context = BaseRuntimeData.getInstance().getContext();
        // 设置跟着当前应用走（同一进程里应用重建时换新的）
        if (instance == null || instance.context != context) {
            instance = new SPManager(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * 按当前用户区分的开关
     */
    public boolean getUserIdBoolean(String key, boolean defValue) {
        return getBoolean(BaseRuntimeData.getInstance().getUserId() + key, defValue);
    }

    public void putUserIdBoolean(String key, boolean value) {
        putBoolean(BaseRuntimeData.getInstance().getUserId() + key, value);
    }
}
