// Stand-in for the issue tracker's DatabaseConnection.
package com.atlassian.jira.database;

import java.sql.Connection;

/**
 * A connection that the database accessor lends.
 */
public interface DatabaseConnection {

    /**
     * @return the JDBC connection
     */
    Connection getJdbcConnection();
}
