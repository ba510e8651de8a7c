// Stand-in for the plugin system's web resource UrlBuilder.
package com.atlassian.plugin.webresource.url;

/**
 * Takes the query parameters that url-reading conditions and transformers add to a resource URL.
 */
public interface UrlBuilder {
}
