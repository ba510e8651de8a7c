// Stand-in for the issue tracker's DefaultOfBizConnectionFactory.
package com.atlassian.jira.ofbiz;

import java.sql.Connection;
import java.sql.SQLException;

import org.ofbiz.core.entity.ConnectionFactory;
import org.ofbiz.core.entity.GenericEntityException;

import standin.host.HostDatabase;

/**
 * Gives connections of the host's default datasource.
 */
public final class DefaultOfBizConnectionFactory {

    private static final DefaultOfBizConnectionFactory INSTANCE = new DefaultOfBizConnectionFactory();

    private DefaultOfBizConnectionFactory() {
    }

    public static DefaultOfBizConnectionFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return a pooled connection of defaultDS, which the caller closes
     */
    public Connection getConnection() throws SQLException, GenericEntityException {
        return ConnectionFactory.getConnection(HostDatabase.NAME);
    }
}
