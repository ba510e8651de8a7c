// Stand-in for the plugin system's TransformerUrlBuilder.
package com.atlassian.plugin.webresource.transformer;

import com.atlassian.plugin.webresource.url.UrlBuilder;

/**
 * Adds a transformer's query parameters to a resource URL.
 */
public interface TransformerUrlBuilder {

    void addToUrl(UrlBuilder urlBuilder);
}
