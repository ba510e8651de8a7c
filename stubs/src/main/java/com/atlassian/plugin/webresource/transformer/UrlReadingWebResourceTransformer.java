// Stand-in for the plugin system's UrlReadingWebResourceTransformer.
package com.atlassian.plugin.webresource.transformer;

import com.atlassian.plugin.servlet.DownloadableResource;
import com.atlassian.plugin.webresource.QueryParams;

/**
 * Transforms a resource, reading the query parameters of its URL.
 */
public interface UrlReadingWebResourceTransformer {

    DownloadableResource transform(TransformableResource transformableResource, QueryParams params);
}
