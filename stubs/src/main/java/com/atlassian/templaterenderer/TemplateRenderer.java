// Stand-in for the template renderer plugin's TemplateRenderer.
package com.atlassian.templaterenderer;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Renders a template of the plugins' resources.
 */
public interface TemplateRenderer {

    /**
     * @param templateName the template's resource path
     * @param context the values the template reads
     * @param writer where the result goes
     * @throws IOException when writing fails
     */
    void render(String templateName, Map<String, Object> context, Writer writer) throws IOException;
}
