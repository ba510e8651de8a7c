// Stand-in for the plugin system's TransformableResource.
package com.atlassian.plugin.webresource.transformer;

import com.atlassian.plugin.servlet.DownloadableResource;

/**
 * A resource handed to a url-reading transformer.
 */
public interface TransformableResource {

    /**
     * @return the resource to transform
     */
    DownloadableResource nextResource();
}
