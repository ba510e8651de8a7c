/*
 * Holds an ActiveObjects transaction open for about a second without doing any database work.
 * getKey and getLocalizedDescription expose KEY and its translated text.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.entity;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class AOEntityManagerInTransactionOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(AOEntityManagerInTransactionOperation.class);

    private static final String KEY = "AO_EXECUTE_IN_TRANSACTION";
    private static final int ONE_SECOND = 1_000;

    private final I18nResolver i18nResolver;
    private final ActiveObjects activeObjects;

    public AOEntityManagerInTransactionOperation(@ComponentImport final I18nResolver i18nResolver,
                                                 @ComponentImport("ao") final ActiveObjects activeObjects) {
        this.i18nResolver = i18nResolver;
        this.activeObjects = activeObjects;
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
        // The callback runs inside the transaction, so the one-second sleep keeps the transaction
        // open for that long. Its null return becomes the result of executeInTransaction, which is
        // ignored.
        activeObjects.executeInTransaction(() -> {
            try {
                Thread.sleep(ONE_SECOND);
                logger.info("Finished sleeping AO task");
            } catch (final InterruptedException e) {
                logger.error("Failed to sleep for the full {}ms", ONE_SECOND, e);
            }
            return null;
        });

    }
}
