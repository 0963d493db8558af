/*
 * Contract that maps a context string to string settings.
 */
package app.settings;

import java.util.Map;

public interface SettingsProvider {

    Map<String, String> getSettings(String context);

}
