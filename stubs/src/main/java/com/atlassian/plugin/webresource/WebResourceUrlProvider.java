// Stand-in for the plugin system's WebResourceUrlProvider.
package com.atlassian.plugin.webresource;

/**
 * Gives the URLs at which the host serves web resources.
 */
public interface WebResourceUrlProvider {

    /**
     * @return the prefix of cacheable resource URLs, to which a resource URL is appended
     */
    String getStaticResourcePrefix(String contributedHash, String resourceCounter, UrlMode urlMode);

    /**
     * @param moduleKey the web resource's plugin key, ":" and module key
     * @param resourceName the name of one of its resources
     * @return the resource's path
     */
    String getResourceUrl(String moduleKey, String resourceName);
}
