/*
 * Holds a database transaction through SAL's TransactionalExecutor for about a second while
 * running no SQL. execute builds a fresh executor on every call and gives it a callback that only
 * sleeps. getKey and getLocalizedDescription expose KEY and its translated text.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.entity;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.rdbms.TransactionalExecutor;
import com.atlassian.sal.api.rdbms.TransactionalExecutorFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class SALTransactionalExecutorOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(SALTransactionalExecutorOperation.class);

    private static final String KEY = "SAL_TRANSACTIONAL_EXECUTOR";
    private static final int ONE_SECOND = 1_000;

    private final I18nResolver i18nResolver;
    private final TransactionalExecutorFactory transactionalExecutorFactory;

    public SALTransactionalExecutorOperation(@ComponentImport final I18nResolver i18nResolver,
                                             @ComponentImport final TransactionalExecutorFactory transactionalExecutorFactory) {
        this.i18nResolver = i18nResolver;
        this.transactionalExecutorFactory = transactionalExecutorFactory;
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
        // The flags ask for an executor that is not read-only and that starts a new transaction
        // instead of joining an existing one.
        TransactionalExecutor transactionalExecutor = transactionalExecutorFactory.createExecutor(false, true);
        // The connection handed to the callback is never used. The transaction stays open only
        // while the sleep runs.
        transactionalExecutor.execute(connection -> {
            try {
                Thread.sleep(ONE_SECOND);
                logger.info("Finished sleeping SAL task");
            } catch (final InterruptedException e) {
                logger.error("Failed to sleep for the full {}ms", ONE_SECOND, e);
            }
            return null;
        });
    }
}
