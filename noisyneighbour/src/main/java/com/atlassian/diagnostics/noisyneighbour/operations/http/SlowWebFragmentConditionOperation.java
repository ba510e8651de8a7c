/*
 * Asks the web interface manager for the displayable web items of the section "slow.section",
 * which has it evaluate the conditions of the items in that section before returning. The returned
 * items are discarded. The class is registered under WEB_FRAGMENT_CONDITION, and its description
 * is looked up by the same key.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.http;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.web.api.DynamicWebInterfaceManager;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ExportAsService({NoisyNeighbourOperation.class})
public class SlowWebFragmentConditionOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(SlowWebFragmentConditionOperation.class);

    private static final String KEY = "WEB_FRAGMENT_CONDITION";

    private final I18nResolver i18nResolver;
    private final DynamicWebInterfaceManager webInterfaceManager;

    public SlowWebFragmentConditionOperation(
            @ComponentImport I18nResolver i18nResolver,
            @ComponentImport DynamicWebInterfaceManager webInterfaceManager
    ) {
        this.i18nResolver = i18nResolver;
        this.webInterfaceManager = webInterfaceManager;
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
        logger.debug("Executing web fragment condition tests");

        // The empty context map means conditions see no context values, and the returned list is
        // dropped, so only the time spent evaluating matters.
        webInterfaceManager.getDisplayableWebItems("slow.section", Collections.emptyMap());

        logger.debug("Finished executing");
    }
}
