/*
 * Keeps up to 200 read-only transactions open at once through SAL's TransactionalExecutorFactory.
 * The base class's execute submits one task per pool thread, and each task creates a read-only
 * executor, starts a new transaction and sleeps 16 minutes in its callback until the sleep ends or
 * terminate interrupts it.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.highutilization;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.rdbms.TransactionalExecutorFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService({NoisyNeighbourOperation.class})
public class TransactionalExecutorHighPoolUtilizationOperation extends HighPoolUtilizationOperation {

    private final TransactionalExecutorFactory executorFactory;

    @Autowired
    public TransactionalExecutorHighPoolUtilizationOperation(
            @ComponentImport I18nResolver i18nResolver,
            @ComponentImport TransactionalExecutorFactory executorFactory) {
        super(i18nResolver);

        this.executorFactory = executorFactory;
    }

    @Override
    public String getKey() {
        return "TRANSACTIONAL_EXECUTOR_DB_POOL_HIGH_UTILIZATION";
    }

    @Override
    void getNewConnectionAndHoldOntoIt() {
        executorFactory.createReadOnly().newTransaction().execute(connection -> {
            // The callback ignores the connection it is handed; returning null only satisfies the
            // callback's return type.
            sleep();
            return null;
        });
    }
}
