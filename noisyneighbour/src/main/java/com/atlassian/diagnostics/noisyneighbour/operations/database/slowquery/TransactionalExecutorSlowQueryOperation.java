/*
 * Calls a database sleep procedure over the JDBC connection of a read-only SAL transaction,
 * keeping that connection busy for the length of the call. The class is registered under
 * TRANSACTIONAL_EXECUTOR_SLOW_DB_QUERY and uses the executorFactory held by its parent class.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.slowquery;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.rdbms.TransactionalExecutorFactory;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService({NoisyNeighbourOperation.class})
public class TransactionalExecutorSlowQueryOperation extends SlowQueryOperation {
    private static final Logger logger = LoggerFactory.getLogger(TransactionalExecutorSlowQueryOperation.class);

    @Autowired
    public TransactionalExecutorSlowQueryOperation(
            @ComponentImport TransactionalExecutorFactory executorFactory,
            @ComponentImport I18nResolver i18nResolver
    ) {
        super(executorFactory, i18nResolver);
    }

    @Override
    public String getKey() {
        return "TRANSACTIONAL_EXECUTOR_SLOW_DB_QUERY";
    }

    @Override
    public void execute() {
        // A new read-only transaction is created on each call, and execute() ignores the Boolean
        // the callback returns.
        executorFactory.createReadOnly().newTransaction().execute((Connection conn) -> {
            try {
                logger.debug("Executing slow query with Transactional Executor");

                // "CALL SLEEP(10000)" is sent as a plain statement, so it succeeds only where the
                // database accepts that call syntax; otherwise the SQLException branch below runs.
                conn.createStatement().execute("CALL SLEEP(10000)");
            } catch (SQLException e) {
                // The callback yields true when the statement threw SQLException and false when it
                // completed; other exception types propagate out of execute().
                logger.error("Query execution failed", e);

                return true;
            }

            return false;
        });
    }
}
