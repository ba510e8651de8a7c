// Stand-in for the entity engine's ConnectionFactory.
package org.ofbiz.core.entity;

import java.sql.Connection;
import java.sql.SQLException;

import standin.host.HostDatabase;

/**
 * Gives connections of the host's datasources by name.
 */
public final class ConnectionFactory {

    private ConnectionFactory() {
    }

    /**
     * @param helperName the datasource's name, such as defaultDS
     * @return a pooled connection, which the caller closes
     * @throws GenericEntityException when the host has no datasource of that name
     */
    public static Connection getConnection(final String helperName) throws SQLException, GenericEntityException {
        final HostDatabase database = HostDatabase.forName(helperName);
        if (database == null) {
            throw new GenericEntityException("No datasource " + helperName, null);
        }
        return database.getConnection();
    }
}
