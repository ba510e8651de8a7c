// Stand-in for the web resource manager's prebake DimensionAwareWebResourceTransformerFactory.
package com.atlassian.webresource.api.prebake;

import com.atlassian.plugin.webresource.transformer.WebResourceTransformerFactory;

/**
 * A url-reading transformer factory that knows its dimensions.
 */
public interface DimensionAwareWebResourceTransformerFactory extends WebResourceTransformerFactory {
}
