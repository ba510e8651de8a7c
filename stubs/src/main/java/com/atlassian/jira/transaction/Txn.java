// Stand-in for the issue tracker's Txn.
package com.atlassian.jira.transaction;

import java.sql.Connection;
import java.sql.SQLException;

import standin.host.HostDatabase;

/**
 * Begins transactions on the host database.
 */
public final class Txn {

    private Txn() {
    }

    /**
     * @return a transaction on the connection that the host database lent this thread
     */
    public static Transaction begin() {
        final Connection connection = HostDatabase.forName(HostDatabase.NAME).getLentConnection();
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return new Transaction() {
            @Override
            public void commit() {
                try {
                    connection.commit();
                    connection.setAutoCommit(true);
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void rollbackIfNotCommitted() {
                try {
                    // commit() turns auto-commit back on
                    if (!connection.getAutoCommit()) {
                        connection.rollback();
                        connection.setAutoCommit(true);
                    }
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
