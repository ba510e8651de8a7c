/*
 * Holds a read-only SAL transaction open across the inherited sleep() and then runs a trivial
 * query on its JDBC connection. The class is registered as a NoisyNeighbourOperation under the key
 * TRANSACTIONAL_EXECUTOR_LEAK.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.leak;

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
public class TransactionalExecutorConnectionLeakOperation extends ConnectionLeakOperation {
    private static final Logger logger = LoggerFactory.getLogger(TransactionalExecutorConnectionLeakOperation.class);

    private final TransactionalExecutorFactory executorFactory;

    @Autowired
    public TransactionalExecutorConnectionLeakOperation(
            @ComponentImport I18nResolver i18nResolver,
            @ComponentImport TransactionalExecutorFactory executorFactory
    ) {
        super(i18nResolver);
        this.executorFactory = executorFactory;
    }

    @Override
    public String getKey() {
        return "TRANSACTIONAL_EXECUTOR_LEAK";
    }

    @Override
    public void execute() {
        // createReadOnly() yields an executor, newTransaction() starts a fresh transaction on each
        // call, and execute passes the callback the connection; execute() ignores the Boolean the
        // callback returns.
        executorFactory.createReadOnly().newTransaction().execute((Connection conn) -> {
            try {
                // sleep() runs with the connection already in hand, so the connection stays
                // occupied for the whole wait.
                sleep();

                // Returns what Statement.execute reports, which is true because "select 1"
                // produces a result set.
                return conn.createStatement().execute("select 1");
            } catch (SQLException e) {
                // Only SQLException is caught, and the callback then returns false instead of
                // throwing; any other exception type propagates out of execute().
                logger.error("Query execution failed", e);

                return false;
            }
        });
    }
}
