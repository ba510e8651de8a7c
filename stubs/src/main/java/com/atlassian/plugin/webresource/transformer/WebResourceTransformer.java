// Stand-in for the plugin system's legacy WebResourceTransformer.
package com.atlassian.plugin.webresource.transformer;

import com.atlassian.plugin.elements.ResourceLocation;
import com.atlassian.plugin.servlet.DownloadableResource;

import org.dom4j.Element;

/**
 * Transforms the resources of the extensions that a web resource names for it.
 */
public interface WebResourceTransformer {

    /**
     * @param configElement the transformer's element in the web resource's descriptor
     * @param location where the resource is
     * @param filePath the resource's name
     * @param nextResource the resource to transform
     * @return the transformed resource
     */
    DownloadableResource transform(Element configElement, ResourceLocation location, String filePath,
            DownloadableResource nextResource);
}
