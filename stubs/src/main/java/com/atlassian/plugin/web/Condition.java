// Stand-in for the plugin system's web fragment Condition.
package com.atlassian.plugin.web;

import com.atlassian.plugin.PluginParseException;

import java.util.Map;

/**
 * Decides whether a web item or web resource shows.
 */
public interface Condition {

    /**
     * @param params the condition's parameters from the descriptor
     */
    void init(Map<String, String> params) throws PluginParseException;

    boolean shouldDisplay(Map<String, Object> context);
}
