// Stand-in for the plugin system's PluginController.
package com.atlassian.plugin;

/**
 * Disables and enables the host's plugins by key.
 */
public interface PluginController {

    /**
     * @param pluginKey the key of a plugin the host loaded
     */
    void disablePlugin(String pluginKey);

    /**
     * @param pluginKeys the keys of plugins the host loaded
     */
    void enablePlugins(String... pluginKeys);
}
