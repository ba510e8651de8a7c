// Stand-in for the plugin system's WebResourceTransformerFactory.
package com.atlassian.plugin.webresource.transformer;

/**
 * Makes the url-reading transformer of a web resource.
 */
public interface WebResourceTransformerFactory {

    /**
     * Real factories also declare makeUrlBuilder; this stub has none.
     */
    UrlReadingWebResourceTransformer makeResourceTransformer(TransformerParameters parameters);
}
