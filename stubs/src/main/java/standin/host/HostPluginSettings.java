// Part of the stand-in host: SAL's PluginSettingsFactory and its global PluginSettings, in memory.
package standin.host;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * The global plugin settings, kept for as long as the host runs.
 */
@Component
public class HostPluginSettings implements PluginSettingsFactory, PluginSettings {

    private final Map<String, Object> settings = new ConcurrentHashMap<>();

    @Override
    public PluginSettings createGlobalSettings() {
        return this;
    }

    @Override
    public Object get(final String key) {
        return settings.get(key);
    }

    @Override
    public Object put(final String key, final Object value) {
        // Any object is stored here, while the real PluginSettings takes only null, a String, a
        // List of strings, Properties or a Map of strings, and throws IllegalArgumentException for
        // other values.
        return value == null ? settings.remove(key) : settings.put(key, value);
    }
}
