// Stand-in for the plugin system's WebInterfaceManager.
package com.atlassian.plugin.web;

import java.util.List;

/**
 * The web fragments that the loaded plugins declare.
 */
public interface WebInterfaceManager {

    /**
     * @param location a web panel location
     * @return the web panels at that location
     */
    List<WebPanel> getWebPanels(String location);
}
