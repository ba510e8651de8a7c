/*
 * Dimension-aware transformer factory whose URL builder adds nothing and whose dimensions are
 * empty, so it contributes nothing to resource URLs or prebake coordinates.
 * makeResourceTransformer returns a lambda that builds, for each resource, a character-sequence
 * wrapper over the next resource in the chain. Constructing that wrapper sleeps 200 ms. Its
 * transform sleeps a further 800 ms and then replaces the content with a fixed string.
 */
package com.atlassian.diagnostics.noisyneighbour.web.transformers;

import com.atlassian.plugin.webresource.transformer.CharSequenceDownloadableResource;
import com.atlassian.plugin.webresource.transformer.TransformerParameters;
import com.atlassian.plugin.webresource.transformer.UrlReadingWebResourceTransformer;
import com.atlassian.plugin.webresource.url.UrlBuilder;
import com.atlassian.webresource.api.prebake.Coordinate;
import com.atlassian.webresource.api.prebake.DimensionAwareTransformerUrlBuilder;
import com.atlassian.webresource.api.prebake.DimensionAwareWebResourceTransformerFactory;
import com.atlassian.webresource.api.prebake.Dimensions;

public class SlowUrlReadingWebTransformer implements DimensionAwareWebResourceTransformerFactory {

    /**
     * Empty dimensions leave the prebake step no variants to enumerate for this transformer.
     */
    public Dimensions computeDimensions() {
        return Dimensions.empty();
    }

    public DimensionAwareTransformerUrlBuilder makeUrlBuilder(TransformerParameters transformerParameters) {
        // Both addToUrl overloads are no-ops, with or without a coordinate, matching the empty
        // dimensions above.
        return new DimensionAwareTransformerUrlBuilder() {
            public void addToUrl(UrlBuilder urlBuilder) {
            }

            public void addToUrl(UrlBuilder urlBuilder, Coordinate coord) {
            }
        };
    }

    @Override
    public UrlReadingWebResourceTransformer makeResourceTransformer(final TransformerParameters transformerParameters) {
        return (transformableResource, params) -> new CharSequenceDownloadableResource(transformableResource.nextResource()) {
            // This field is initialized when the wrapper is constructed, before transform runs, so
            // each wrapper costs 200 ms even if its content is never read.
            private final String ignoredButWillSlowDownTransformation = slowLocalTransformation();

            @Override
            protected String transform(final CharSequence originalContent) {
                try {
                    Thread.sleep(800L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return "url-reading-web-resource-transformer - Transformed content using:" + getClass().getName();
            }
        };
    }

    private String slowLocalTransformation() {
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return "Whateverrrr!!";
    }
}
