/*
 * Renders a Velocity view into a local file as the diagnostic operation TEMPLATE_RENDERER, using
 * the host's template renderer and message resolver. Each execute call renders once,
 * synchronously, with an empty context, and keeps no state between calls.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.webpanel;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class TemplateRendererTimeEventOperation implements NoisyNeighbourOperation {

    private static final Logger logger = LoggerFactory.getLogger(TemplateRendererTimeEventOperation.class);

    private static final String KEY = "TEMPLATE_RENDERER";
    
    private final I18nResolver i18nResolver;
    private final TemplateRenderer templateRenderer;


    @Autowired
    public TemplateRendererTimeEventOperation(@ComponentImport I18nResolver i18nResolver,
                                                @ComponentImport TemplateRenderer templateRenderer) {

        this.i18nResolver = i18nResolver;
        this.templateRenderer = templateRenderer;
    }

    @Override
    public String getKey() {
        return KEY;
    }
    
    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description.TEMPLATE_RENDERER");
    }

    /**
     * An IOException from opening, writing or closing the file propagates to the caller and is not
     * logged here.
     */
    @Override
    public void execute() throws IOException {
        logger.debug("Starting template renderer time event");
        // The relative name resolves against the process working directory. FileWriter truncates
        // the file, so each run overwrites the previous output. Try-with-resources closes the
        // writer even when rendering throws.
        try (FileWriter writer = new FileWriter("template")) {
            templateRenderer.render("templates/template-renderer-view.vm", Collections.emptyMap(), writer);
        }
        logger.debug("Finished template renderer time event");

    }
    
}
