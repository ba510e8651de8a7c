/*
 * Makes the web resource framework resolve two web resources from this plugin and render their
 * HTML tags into a throwaway buffer, so the work of resolving them, including any conditions
 * attached to them, happens on the calling thread. The class is registered under WRM_CONDITION,
 * and its description is looked up by the same key.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.http;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.util.NoisyNeighbourConstants;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.webresource.api.UrlMode;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.atlassian.webresource.api.assembler.WebResourceAssembler;

import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ExportAsService({NoisyNeighbourOperation.class})
public class SlowWebConditionOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(SlowWebConditionOperation.class);

    private static final String KEY = "WRM_CONDITION";

    private final I18nResolver i18nResolver;
    private final PageBuilderService pageBuilderService;

    public SlowWebConditionOperation(
            @ComponentImport I18nResolver i18nResolver,
            @ComponentImport PageBuilderService pageBuilderService
    ) {
        this.i18nResolver = i18nResolver;
        this.pageBuilderService = pageBuilderService;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    public void execute() {
        logger.debug("Executing web condition tests");

        // Only collects the rendered tags, and nothing reads it afterwards.
        StringWriter writer = new StringWriter();

        WebResourceAssembler assembler = pageBuilderService.assembler();
        // Each resource key is the plugin key, a colon and the module key, for example the plugin
        // key followed by ":slow-web-condition".
        assembler
                .resources()
                .requireWebResource(NoisyNeighbourConstants.getPluginKey() + ":slow-web-condition");
        assembler
                .resources()
                .requireWebResource(NoisyNeighbourConstants.getPluginKey() + ":slow-legacy-web-condition");
        // drainIncludedResources takes the required resources out of the assembler and
        // writeHtmlTags renders them with AUTO URL mode; requiring a resource alone does no
        // rendering, so this step is what makes the resources get resolved.
        assembler.assembled().drainIncludedResources().writeHtmlTags(writer, UrlMode.AUTO);

        logger.debug("Finished executing");
    }
}
