// Stand-in for the plugin system's UrlReadingCondition.
package com.atlassian.plugin.webresource.condition;

import com.atlassian.plugin.webresource.QueryParams;
import com.atlassian.plugin.webresource.url.UrlBuilder;

import java.util.Map;

/**
 * Decides from a resource URL's query parameters whether a web resource shows.
 */
public interface UrlReadingCondition {

    /**
     * @param params the condition's parameters from the descriptor
     */
    void init(Map<String, String> params);

    void addToUrl(UrlBuilder urlBuilder);

    boolean shouldDisplay(QueryParams params);
}
