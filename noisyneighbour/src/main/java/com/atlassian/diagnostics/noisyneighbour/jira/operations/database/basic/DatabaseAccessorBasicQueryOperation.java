/*
 * Runs a zero-row query through Jira's DatabaseAccessor callback without opening an explicit
 * transaction, as a load operation keyed DATABASE_ACCESSOR_BASIC. The accessor hands a connection
 * to the lambda, which prepares and runs the statement on the underlying JDBC connection. The
 * description comes from the I18nResolver under the key
 * noisyneighbour.operation.description.DATABASE_ACCESSOR_BASIC.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.database.basic;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.jira.database.DatabaseAccessor;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

@JiraComponent
@ExportAsService(NoisyNeighbourOperation.class)
public class DatabaseAccessorBasicQueryOperation implements NoisyNeighbourOperation {

    public static final String KEY = "DATABASE_ACCESSOR_BASIC";
    private final I18nResolver i18nResolver;
    private final DatabaseAccessor databaseAccessor;

    public DatabaseAccessorBasicQueryOperation(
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
        return i18nResolver.getText("noisyneighbour.operation.description." + getKey());
    }

    @Override
    public void execute() throws Exception {
        databaseAccessor.executeQuery(connection -> {
            // getJdbcConnection exposes the raw JDBC connection. Try-with-resources closes the
            // statement, and TOP 0 keeps the result empty.
            try (PreparedStatement statement = connection.getJdbcConnection().prepareStatement("SELECT TOP 0 0 COL_NAME")) {
                statement.execute();
            } catch (SQLException e) {
                // Wrapping lets the checked SQLException leave the lambda as an unchecked
                // exception.
                throw new RuntimeException(e);
            }
            return null;
        });
    }
}
