// Stand-in for the plugin system's PluginUtils.
package com.atlassian.plugin.util;

/**
 * Settings of the plugin system.
 */
public final class PluginUtils {

    private PluginUtils() {
    }

    /**
     * @return whether the setting standin.host.dev-mode is true
     */
    public static boolean isAtlassianDevMode() {
        // Reads standin.host.dev-mode, where the library reads atlassian.dev.mode.
        return Boolean.getBoolean("standin.host.dev-mode");
    }
}
