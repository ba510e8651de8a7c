/*
 * Legacy web resource transformer that wraps the next resource in a character-sequence resource
 * whose content is replaced rather than edited. Building each wrapper costs 100 ms through a field
 * initializer. The wrapper's inner transform then sleeps 600 ms, ignores originalContent and
 * returns a fixed string naming the wrapper's class.
 */
package com.atlassian.diagnostics.noisyneighbour.web.transformers;

import com.atlassian.plugin.elements.ResourceLocation;
import com.atlassian.plugin.servlet.DownloadableResource;
import com.atlassian.plugin.webresource.transformer.CharSequenceDownloadableResource;
import com.atlassian.plugin.webresource.transformer.WebResourceTransformer;

import org.dom4j.Element;

public class SlowLegacyWebResourceTransformer implements WebResourceTransformer {
    @Override
    public DownloadableResource transform(final Element configElement,
                                          final ResourceLocation location,
                                          final String filePath,
                                          final DownloadableResource nextResource) {
        return new CharSequenceDownloadableResource(nextResource) {
            // The initializer runs once per wrapper construction, so every call to the outer
            // transform pays the 100 ms delay even though the stored value is never read.
            private String ignoredButWillSlowDownTransformation = slowLocalTransformation();

            @Override
            protected String transform(final CharSequence originalContent) {
                try {
                    Thread.sleep(600L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return "web-resource-transformer - Transformed content using:" + getClass().getName();
            }
        };
    }

    private String slowLocalTransformation() {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return "Whateverrrr!!";
    }

}
