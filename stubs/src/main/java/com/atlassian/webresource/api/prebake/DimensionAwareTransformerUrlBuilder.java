// Stand-in for the web resource manager's prebake DimensionAwareTransformerUrlBuilder.
package com.atlassian.webresource.api.prebake;

import com.atlassian.plugin.webresource.transformer.TransformerUrlBuilder;

/**
 * A transformer's URL builder that also knows its dimensions.
 */
public interface DimensionAwareTransformerUrlBuilder extends TransformerUrlBuilder {
}
