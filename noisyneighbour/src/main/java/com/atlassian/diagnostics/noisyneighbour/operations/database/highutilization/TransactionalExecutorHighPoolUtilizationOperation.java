/*
 * Fills in the getNewConnectionAndHoldOntoIt hook of HighPoolUtilizationOperation using SAL's
 * TransactionalExecutor. It holds a read-only transaction open for the length of the inherited
 * sleep. getKey gives this variant its own fixed key, and the sleep comes from the base class.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.highutilization;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.rdbms.TransactionalExecutorFactory;

import java.sql.Connection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class TransactionalExecutorHighPoolUtilizationOperation extends HighPoolUtilizationOperation {
    private final TransactionalExecutorFactory executorFactory;

    @Autowired
    public TransactionalExecutorHighPoolUtilizationOperation(
            @ComponentImport final I18nResolver i18nResolver,
            @ComponentImport final TransactionalExecutorFactory executorFactory) {
        super(i18nResolver);
        this.executorFactory = executorFactory;
    }

    @Override
    public String getKey() {
        return "TRANSACTIONAL_EXECUTOR_DB_POOL_HIGH_UTILIZATION";
    }

    @Override
    protected void getNewConnectionAndHoldOntoIt() {
        // Each call builds a new read-only executor that starts its own transaction. The
        // connection is never used, and the callback returns null once sleep returns.
        executorFactory.createReadOnly().newTransaction().execute((Connection connection) -> {
            sleep();
            return null;
        });
    }
}
