// Stand-in for the plugin system's web resource QueryParams.
package com.atlassian.plugin.webresource;

/**
 * The query parameters of a resource URL that url-reading conditions and transformers read.
 */
public interface QueryParams {
}
