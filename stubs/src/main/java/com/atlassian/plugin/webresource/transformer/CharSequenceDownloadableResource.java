// Stand-in for the plugin system's CharSequenceDownloadableResource.
package com.atlassian.plugin.webresource.transformer;

import com.atlassian.plugin.servlet.DownloadableResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A resource whose content is the next resource's content, as UTF-8 text, passed through
 * {@link #transform}.
 */
public abstract class CharSequenceDownloadableResource implements DownloadableResource {

    private final DownloadableResource originalResource;

    protected CharSequenceDownloadableResource(final DownloadableResource originalResource) {
        this.originalResource = originalResource;
    }

    /**
     * @param originalContent the next resource's content
     * @return the content to serve
     */
    protected abstract CharSequence transform(CharSequence originalContent);

    @Override
    public void streamResource(final OutputStream out) throws IOException {
        final ByteArrayOutputStream original = new ByteArrayOutputStream();
        originalResource.streamResource(original);
        out.write(transform(original.toString(StandardCharsets.UTF_8)).toString().getBytes(StandardCharsets.UTF_8));
    }
}
