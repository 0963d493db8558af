/*
 * Contract for a plugin source: set it up with initialize, then list PluginInfo entries.
 */
package app.plugin;

import android.content.Context;

import java.util.List;

public interface PluginLoader {
    void initialize(Context context);
    List<PluginInfo> loadPlugins(Context context);
}
