/*
 * Keeps a list of plugins, copies each plugin's priority, callbacks and library name from a
 * configured list matched by key, sorts them highest priority first and loads them one at a time.
 * initPlugins does the setup and starts the first unfinished plugin. Each configured plugin gets
 * this manager as its callback, and a customerCallback with type 0 loads the next unfinished one,
 * so loading moves forward as plugins report back.
 */
package app.plugin.manager;

import com.app.model.CustomerCallback;
import com.app.plugin.PluginB;
import com.app.util.MLog;

import java.util.List;

public abstract class PluginManager implements CustomerCallback {
    public List<PluginB> plugins;

    public PluginB findPlugin(String key) {
        if (plugins == null) return null;
        for (PluginB pluginB : plugins) {
            if (pluginB.key.equals(key)) {
                return pluginB;
            }
        }
        return null;
    }

    public abstract List<PluginB> getConfigPlugins();

    /**
     * Loads only the first plugin in list order whose isFinished is false. After sortByPriority,
     * that is the highest-priority pending plugin. When every plugin is finished, nothing is
     * loaded.
     */
    public final void loadNextPlugin() {
        for (PluginB plugin : plugins) {
            MLog.i("PluginManager", plugin.key);
            if (!plugin.isFinished()) {
                plugin.load(null);
                break;
            }
        }
    }

    /**
     * In-place bubble sort in descending order: neighbours swap when the left priority is lower,
     * so priorities 1,3,2 become 3,2,1. Equal priorities never swap and keep their order.
     */
    public final void sortByPriority() {
        for (int i = 0; i < plugins.size() - 1; i++) {
            for (int j = 0; j < plugins.size() - 1 - i; j++) {
                if (plugins.get(j).getPriority() < plugins.get(j + 1).getPriority()) {
                    PluginB temppluginB = plugins.get(j + 1);
                    plugins.set(j + 1, plugins.get(j));
                    plugins.set(j, temppluginB);
                }
            }
        }
    }


    @Override
    public void customerCallback(int type) {
        if (type == 0) {
            loadNextPlugin();
        }
    }

    /**
     * The given list is stored even when setup is skipped because a list is null or empty. A size
     * mismatch logs an error and returns before any plugin is configured or loaded. A plugin with
     * no config entry of the same key keeps its own settings and gets no manager callback.
     */
    public void initPlugins(List<PluginB> plugins) {
        this.plugins = plugins;
        List<PluginB> plugins2 = getConfigPlugins();
        if (plugins != null && plugins2 != null && plugins2.size() != 0 && plugins.size() != 0) {
            if (plugins.size() != plugins2.size()) {
                MLog.e("================插件没有配置");
                return;
            }
            for (PluginB pluginB : plugins) {
                for (PluginB pluginB1 : plugins2) {
                    if (pluginB.key.equals(pluginB1.key)) {
                        pluginB.setPriority(pluginB1.getPriority());
                        pluginB.setPluginManagerCallback(this);
                        pluginB.setAfterLoadCallback(pluginB1.getAfterSoLoadCallback());
                        pluginB.setSoName(pluginB1.getSoName());
                    }
                }
            }
            sortByPriority();

            loadNextPlugin();
        }
    }
}
