// Part of the stand-in host: the plugin system's PluginController over the plugins the host loaded.
package standin.host;

import com.atlassian.plugin.PluginController;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Keeps which of the loaded plugins are disabled; enabling a disabled plugin runs the upgrade tasks
 * of its ao modules.
 */
@Component
public class HostPluginController implements PluginController {

    private static final Logger logger = LoggerFactory.getLogger(HostPluginController.class);

    private final StandInHost host;
    private final HostActiveObjects activeObjects;
    private final Set<String> disabled = ConcurrentHashMap.newKeySet();

    public HostPluginController(final StandInHost host, final HostActiveObjects activeObjects) {
        this.host = host;
        this.activeObjects = activeObjects;
    }

    @Override
    public void disablePlugin(final String pluginKey) {
        plugin(pluginKey);
        // Disabling here only checks the key and records it, and the plugin's modules stay as they
        // were; the real plugin controller also disables the plugin's modules.
        disabled.add(pluginKey);
        logger.info("Disabled plugin {}", pluginKey);
    }

    @Override
    public void enablePlugins(final String... pluginKeys) {
        for (String pluginKey : pluginKeys) {
            if (disabled.remove(pluginKey)) {
                logger.info("Enabled plugin {}", pluginKey);
                activeObjects.upgrade(plugin(pluginKey));
            }
        }
    }

    /**
     * @return whether the loaded plugin of the key is enabled
     */
    public boolean isPluginEnabled(final String pluginKey) {
        plugin(pluginKey);
        return !disabled.contains(pluginKey);
    }

    private PluginDescriptor plugin(final String pluginKey) {
        return host.getPlugins().stream().filter(plugin -> plugin.getKey().equals(pluginKey)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No plugin " + pluginKey));
    }
}
