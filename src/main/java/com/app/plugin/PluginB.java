package com.app.plugin;

import android.content.Context;

import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件：一组放在插件目录下的 so 库或资源文件；加载成功（so 全部载入）后为完成
 */
public class PluginB {
    public int type;
    public String version;
    public String key;
    public String url;
    public String md5;
    private int priority;
    private List<String> soName = new ArrayList<>();
    private boolean finished;
    private CustomerCallback pluginManagerCallback;
    private CustomerCallback afterSoLoadCallback;

    public PluginB(int type, String version, String key, String url, String md5, int priority) {
        this.type = type;
        this.version = version;
        this.key = key;
        this.url = url;
        this.md5 = md5;
        this.priority = priority;
    }

    public void addSoName(String name) {
        soName.add(name);
    }

    public List<String> getSoName() {
        return soName;
    }

    public void setSoName(List<String> soName) {
        this.soName = soName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setPluginManagerCallback(CustomerCallback callback) {
        this.pluginManagerCallback = callback;
    }

    public void setAfterLoadCallback(CustomerCallback callback) {
        this.afterSoLoadCallback = callback;
    }

    public CustomerCallback getAfterSoLoadCallback() {
        return afterSoLoadCallback;
    }

    /**
     * 插件文件所在目录
     */
    public String getFilePath() {
        Context context = RuntimeData.getInstance().getContext();
        return new File(context.getFilesDir(), "plugins/" + key + "/" + version).getAbsolutePath();
    }

    public void load(CustomerCallback callback) {
        loadWithCallback(callback);
    }

    /**
     * 载入插件目录下的 so；全部载入为 0，否则 -1；之后通知插件队列继续
     */
    public void loadWithCallback(CustomerCallback callback) {
        int result = 0;
        if (!finished) {
            File dir = new File(getFilePath());
            try {
                for (String name : soName) {
                    System.load(new File(dir, name).getAbsolutePath());
                }
                finished = dir.isDirectory();
                result = finished ? 0 : -1;
            } catch (Throwable e) {
                MLog.e("plugin", key + " " + e);
                result = -1;
            }
            if (finished && afterSoLoadCallback != null) {
                afterSoLoadCallback.customerCallback(0);
            }
        }
        if (callback != null) {
            callback.customerCallback(result);
        }
        if (pluginManagerCallback != null) {
            pluginManagerCallback.customerCallback(result);
        }
    }
}
