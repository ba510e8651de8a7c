/*
 * Renders one Soy template with no data as the diagnostic operation SOY_TEMPLATE_RENDERER. The
 * host supplies the renderer and the message resolver through constructor injection. Each execute
 * call performs one synchronous render on the caller's thread and keeps no state between calls.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.webpanel;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.util.NoisyNeighbourConstants;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.soy.renderer.SoyTemplateRenderer;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class SoyTemplateRendererTimeEventOperation implements NoisyNeighbourOperation {

    private static final Logger logger = LoggerFactory.getLogger(SoyTemplateRendererTimeEventOperation.class);

    private static final String KEY = "SOY_TEMPLATE_RENDERER";

    private final I18nResolver i18nResolver;
    private final SoyTemplateRenderer soyTemplateRenderer;


    @Autowired
    public SoyTemplateRendererTimeEventOperation(@ComponentImport I18nResolver i18nResolver,
                                                 @ComponentImport SoyTemplateRenderer soyTemplateRenderer) {
        this.i18nResolver = i18nResolver;
        this.soyTemplateRenderer = soyTemplateRenderer;
    }

    @Override
    public String getKey() { return KEY; }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description.SOY_TEMPLATE_RENDERER");
    }

    @Override
    public void execute()  {
        logger.debug("Starting soy template renderer time event");
        // The resource key is built at call time from the plugin key plus a fixed module name.
        // template.root is rendered from that key with an empty data map. The rendered output is
        // discarded, and any exception from the renderer propagates out of execute.
        soyTemplateRenderer.render(NoisyNeighbourConstants.getPluginKey() + ":noisy-neighbour-plugin-resources", "template.root", Collections.emptyMap());
        logger.debug("Finished soy template renderer time event");
    }

}
