// Stand-in for the plugin system's WebPanel.
package com.atlassian.plugin.web;

import java.util.Map;

/**
 * A web panel of a plugin.
 */
public interface WebPanel {

    /**
     * @param context the values the panel's view reads
     * @return the panel's HTML
     */
    String getHtml(Map<String, Object> context);
}
