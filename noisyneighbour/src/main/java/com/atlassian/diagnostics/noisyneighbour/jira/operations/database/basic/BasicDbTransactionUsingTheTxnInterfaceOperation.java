/*
 * Runs a zero-row query inside a Txn transaction that is opened within a DatabaseAccessor
 * callback, as one selectable load operation. It is registered as a Jira component and exported as
 * a NoisyNeighbourOperation service, identified by KEY. getLocalizedDescription builds a message
 * key from KEY. execute gets a connection through the accessor, begins the transaction, runs the
 * statement and commits.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.database.basic;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.jira.database.DatabaseAccessor;
import com.atlassian.jira.transaction.Transaction;
import com.atlassian.jira.transaction.Txn;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

@JiraComponent
@ExportAsService(NoisyNeighbourOperation.class)
public class BasicDbTransactionUsingTheTxnInterfaceOperation implements NoisyNeighbourOperation {

    /**
     * Serves both as the operation key and as the suffix of its description message key.
     */
    public static final String KEY = "TXN_BASIC_TRANSACTION";
    private final I18nResolver i18nResolver;
    private final DatabaseAccessor databaseAccessor;

    public BasicDbTransactionUsingTheTxnInterfaceOperation(
            @ComponentImport I18nResolver i18nResolver,
            @JiraImport DatabaseAccessor databaseAccessor) {
        this.i18nResolver = i18nResolver;
        this.databaseAccessor = databaseAccessor;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        // For example, KEY yields the message key
        // noisyneighbour.operation.description.TXN_BASIC_TRANSACTION.
        return i18nResolver.getText("noisyneighbour.operation.description." + getKey());
    }

    @Override
    public void execute() throws Exception {
        databaseAccessor.executeQuery(connection -> {
            // The Txn transaction is begun inside the accessor callback and committed only after
            // the statement succeeds. If the statement throws, the finally block rolls it back.
            Transaction transaction = Txn.begin();
            // TOP 0 asks for zero rows of a constant column, so the statement touches no table
            // data. Try-with-resources closes the statement before the catch and finally blocks
            // run.
            try (PreparedStatement statement = connection.getJdbcConnection().prepareStatement("SELECT TOP 0 0 COL_NAME")) {
                statement.execute();
                transaction.commit();
            } catch (SQLException e) {
                // Wrapping the checked SQLException lets it leave the lambda without being
                // declared.
                throw new RuntimeException(e);
            } finally {
                transaction.rollbackIfNotCommitted();
            }
            // The callback's result is not used, so null only satisfies its return type.
            return null;
        });
    }
}
