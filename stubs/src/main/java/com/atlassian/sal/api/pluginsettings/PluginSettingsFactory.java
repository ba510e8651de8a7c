// Stand-in for SAL's PluginSettingsFactory.
package com.atlassian.sal.api.pluginsettings;

/**
 * Gives the host's plugin settings.
 */
public interface PluginSettingsFactory {

    /**
     * @return the settings that all plugins share
     */
    PluginSettings createGlobalSettings();
}
