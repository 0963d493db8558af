/*
 * Holds the class of a plugin, exposed through getClazz.
 */
package app.plugin;

public class PluginInfo {

    public Class<?> clazz;

    public Class<?> getClazz() {
        return clazz;
    }

}
