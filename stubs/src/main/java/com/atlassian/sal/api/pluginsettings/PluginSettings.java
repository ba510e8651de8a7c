// Stand-in for SAL's PluginSettings.
package com.atlassian.sal.api.pluginsettings;

/**
 * Values stored by key for as long as the host runs.
 */
public interface PluginSettings {

    /**
     * @return the value of the key, or null
     */
    Object get(String key);

    /**
     * @param value the new value, or null to remove the key
     * @return the key's value before
     */
    Object put(String key, Object value);
}
