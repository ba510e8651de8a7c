// Stand-in for the web resource manager's WebResourceSet.
package com.atlassian.webresource.api.assembler;

import com.atlassian.webresource.api.UrlMode;

import java.io.Writer;

/**
 * Drained web resources.
 */
public interface WebResourceSet {

    /**
     * Writes a script tag for each script of the web resources.
     */
    void writeHtmlTags(Writer writer, UrlMode urlMode);
}
