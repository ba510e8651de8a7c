// Stand-in for the plugin system's DynamicWebInterfaceManager.
package com.atlassian.plugin.web.api;

import java.util.List;
import java.util.Map;

/**
 * Gives the web items of the loaded plugins.
 */
public interface DynamicWebInterfaceManager {

    /**
     * @param section the section of the web items
     * @param context what their conditions read
     * @return the complete keys of the section's web items whose conditions show
     */
    List<String> getDisplayableWebItems(String section, Map<String, Object> context);
}
