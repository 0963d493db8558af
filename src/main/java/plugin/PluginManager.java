/*
 * Describes three native plugins (agora, ijkplayer and an image plugin whose key is chosen in
 * getConfigPlugins) and loads them on demand. Each load method looks a plugin up by name and
 * answers at once when it is already finished. Otherwise it hands a PluginLoadTask to the shared
 * executor. The task can show a progress dialog on the current CoreActivity, then starts the
 * plugin's load. Its LoadCallback either queues the success callback with the plugin or calls back
 * with null. A single instance is reached through getInstance.
 */
package plugin;

import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.plugin.PluginB;
import com.app.plugins.R;
import com.app.util.MLog;
import com.app.util.Util;

import executor.AppExecutors;

import java.util.ArrayList;
import java.util.List;

public class PluginManager extends app.plugin.manager.PluginManager {
    /**
     * getConfigPlugins replaces this with the key it registers the image plugin under.
     */
    public String imageKey = "default_image";

    public static PluginManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public PluginB getAgoraPlugin() {
        return findPlugin("agora");
    }

    public PluginB getImagePlugin() {
        return findPlugin(imageKey);
    }

    /**
     * Returns true only when agora is already finished. Otherwise it starts a load with progress
     * shown, and the result arrives later through dataCallback. If the plugin is not found, it
     * returns false and never calls dataCallback.
     */
    public boolean loadAgora(RequestDataCallback<PluginB> dataCallback) {
        PluginB plugin = getAgoraPlugin();
        if (plugin != null && plugin.isFinished()) {
            return true;
        } else {
            if (plugin == null) {
                plugin = getAgoraPlugin();
            }
            if (plugin != null) {
                loadPluginAsync(plugin, dataCallback, true);
            }
        }
        return false;
    }

    public PluginB getIjkPlayerPlugin() {
        return findPlugin("ijkplayer");
    }

    public final void loadPluginAsync(PluginB plugin, RequestDataCallback<PluginB> dataCallback, boolean showProgress) {
        AppExecutors.getInstance().getExecutor().execute(new PluginLoadTask(this, showProgress, plugin, dataCallback));
    }

    public boolean loadIjkPlayer(RequestDataCallback<PluginB> dataCallback) {
        PluginB plugin = getIjkPlayerPlugin();
        if (plugin != null && plugin.isFinished()) {
            // Unlike loadAgora, the finished path also hides any progress dialog on the current
            // activity.
            CoreActivity mainActivity = RuntimeData.getInstance().getCurrentCoreActivity();
            if (Util.isActivityUseable(mainActivity)) {
                mainActivity.hideProgress();
            }
            return true;
        } else {
            if (plugin == null) {
                plugin = getIjkPlayerPlugin();
            }
            if (plugin != null) {
                loadPluginAsync(plugin, dataCallback, true);
            }
        }
        return false;
    }

    @Override
    public synchronized List<PluginB> getConfigPlugins() {
        List<PluginB> lists = new ArrayList<>();
        PluginB pluginB = new PluginB(3, "3.0.1.1", "agora", null, null, 1);
        pluginB.addSoName("libagora-crypto.so");
        pluginB.addSoName("libagora-rtc-sdk.so");
        lists.add(pluginB);

        pluginB = new PluginB(3, "0.8.8", "ijkplayer", null, null, 4);
        pluginB.addSoName("libijkffmpeg.so");
        pluginB.addSoName("libijksdl.so");
        pluginB.addSoName("libijkplayer.so");
        lists.add(pluginB);

        if (TextUtils.isEmpty("1.0.0")) {}
        // The literal is non-empty, so the else branch runs and the key becomes "oldmoliao_image".
        if (TextUtils.isEmpty("oldmoliao")) {
            imageKey = RuntimeData.getInstance().getAppConfig().xCode + "_image";
        } else {
            imageKey = "oldmoliao_image";
        }
        MLog.i("plugin", "version->" + "1.0.0" + " key->" + imageKey);
        pluginB = new PluginB(1, "1.0.0", imageKey, null, null, 4);
        lists.add(pluginB);
        return lists;
    }

    /**
     * Never shows progress. It calls back at once with null for an unknown plugin or with the
     * plugin if already finished; otherwise the callback comes after loading.
     */
    public void loadImagePlugin(RequestDataCallback<PluginB> dataCallback) {
        PluginB plugin = getImagePlugin();
        if (plugin == null) {
            dataCallback.dataCallback(null);
        } else if (plugin.isFinished()) {
            dataCallback.dataCallback(plugin);
        } else {
            loadPluginAsync(plugin, dataCallback, false);
        }
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static PluginManager instance = new PluginManager();

        public static PluginManager getInstance() {
            return instance;
        }
    }

    public class PluginLoadTask implements Runnable {
        final boolean showProgress;
        final PluginB plugin;
        final RequestDataCallback callback;

        public PluginLoadTask(PluginManager pluginManager, boolean showProgress, PluginB plugin, RequestDataCallback callback) {
            this.showProgress = showProgress;
            this.plugin = plugin;
            this.callback = callback;
        }

        @Override
        public void run() {
            CoreActivity mainActivity = RuntimeData.getInstance().getCurrentCoreActivity();
            // Without a usable current activity, the task ends here and the callback is never
            // called.
            if (!Util.isActivityUseable(mainActivity)) {
                return;
            }
            if (showProgress) {
                mainActivity.showProgress(R.string.sdk_loading, false, true);
            }

            CustomerCallback loadCallback = new LoadCallback(this, mainActivity);
            plugin.loadWithCallback(loadCallback);
        }

        public class PluginReadyRunnable implements Runnable {
            final LoadCallback loadCallback;

            public PluginReadyRunnable(LoadCallback loadCallback) {
                this.loadCallback = loadCallback;
            }

            @Override
            public void run() {
                PluginLoadTask loadTask = loadCallback.loadTask;
                // Hands the caller the same PluginB the task loaded.
                loadTask.callback.dataCallback(loadTask.plugin);
            }
        }

        public class LoadCallback implements CustomerCallback {
            final PluginLoadTask loadTask;
            final CoreActivity activity;

            public LoadCallback(PluginLoadTask loadTask, CoreActivity activity) {
                this.loadTask = loadTask;
                this.activity = activity;
            }

            @Override
            public void customerCallback(int status) {
                // Status 0 means success, and the callback then runs as a separate executor task.
                // Any other status calls back with null directly on the reporting thread.
                if (status == 0) {
                    AppExecutors.getInstance().getExecutor().execute(new PluginReadyRunnable(this));
                } else {
                    MLog.r("加载sdk失败");
                    loadTask.callback.dataCallback(null);
                    if (loadTask.showProgress) {
                        activity.showToast(R.string.sdk_load_fail);
                    }
                }
                // Progress is hidden in both cases; on success this happens right after the
                // callback task is queued, not after it runs.
                if (loadTask.showProgress) {
                    activity.hideProgress();
                }
            }
        }
    }
}
