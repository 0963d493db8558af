/*
 * SettingsProvider that ignores its argument and returns a new empty HashMap on each call.
 */
package app.settings;

import java.util.HashMap;
import java.util.Map;

public class EmptySettingsProvider implements SettingsProvider {
    @Override
    public Map<String, String> getSettings(String context) {
        return new HashMap<>();
    }
}
