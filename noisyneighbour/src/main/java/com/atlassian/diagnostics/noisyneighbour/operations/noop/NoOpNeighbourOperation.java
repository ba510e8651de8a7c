/*
 * Operation that does no work: it logs its simple class name once a second for as long as it runs.
 * execute never returns normally. It ends only when the sleep is interrupted, and the resulting
 * InterruptedException propagates to the caller through the throws clause. The key and the i18n
 * description follow the same pattern as the other operations.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.noop;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class NoOpNeighbourOperation implements NoisyNeighbourOperation {

    private static final String KEY = "NOOP";
    private static final Logger logger = LoggerFactory.getLogger(NoOpNeighbourOperation.class);

    private final I18nResolver i18nResolver;

    @Autowired
    public NoOpNeighbourOperation(@ComponentImport I18nResolver i18nResolver) {
        this.i18nResolver = i18nResolver;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return this.i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    public void execute() throws Exception {
        // The infinite loop keeps the calling thread occupied, so whoever invokes execute must be
        // prepared to interrupt that thread to stop it.
        while (true) {
            logger.debug("Executing {}",this.getClass().getSimpleName());
            Thread.sleep(1000);
        }
    }
}
