/*
 * Transformer factory that adds nothing to resource URLs. It wraps each resource in a
 * character-sequence resource whose transform blocks for 2.5 seconds, then discards the original
 * content and returns a fixed label with the wrapper's class name.
 */
package com.atlassian.diagnostics.noisyneighbour.web.transformers;

import com.atlassian.plugin.webresource.transformer.CharSequenceDownloadableResource;
import com.atlassian.plugin.webresource.transformer.TransformerParameters;
import com.atlassian.plugin.webresource.transformer.TransformerUrlBuilder;
import com.atlassian.plugin.webresource.transformer.UrlReadingWebResourceTransformer;
import com.atlassian.plugin.webresource.transformer.WebResourceTransformerFactory;

public class VerySlowUrlReadingTransformer implements WebResourceTransformerFactory {

    public TransformerUrlBuilder makeUrlBuilder(TransformerParameters parameters)
    {
        return urlBuilder -> { /* no param required to be added to the URL by this transformer!*/};
    }

    @Override
    public UrlReadingWebResourceTransformer makeResourceTransformer(final TransformerParameters transformerParameters) {
        // The params argument is ignored and only transformableResource.nextResource() is used, so
        // the output depends on no query parameters.
        return (transformableResource, params) -> new CharSequenceDownloadableResource(transformableResource.nextResource()) {
            @Override
            protected String transform(final CharSequence originalContent) {
                try {
                    Thread.sleep(2500L);
                } catch (InterruptedException e) {
                    // On interrupt the stack trace is printed and the fixed string is still
                    // returned, only sooner.
                    e.printStackTrace();
                }

                return "url-reading-web-resource-transformer - Transformed content using:" + getClass().getName();
            }
        };
    }
}
