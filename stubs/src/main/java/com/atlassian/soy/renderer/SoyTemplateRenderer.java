// Stand-in for the Soy template renderer plugin's SoyTemplateRenderer.
package com.atlassian.soy.renderer;

import java.util.Map;

/**
 * Renders the Soy templates of a web resource.
 */
public interface SoyTemplateRenderer {

    /**
     * @param completeModuleKey the web resource's plugin key, ":" and module key
     * @param templateName the template's full name, such as namespace.name
     * @param data the template's parameters
     * @return the rendered template
     */
    String render(String completeModuleKey, String templateName, Map<String, Object> data);
}
