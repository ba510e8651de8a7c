// Stand-in for the issue tracker's DatabaseAccessor.
package com.atlassian.jira.database;

import java.util.function.Function;

/**
 * Lends a connection of the host database to a callback.
 */
public interface DatabaseAccessor {

    /**
     * @param callback gets the connection, which it must not close
     * @param <R> the callback's result
     * @return the callback's result
     */
    <R> R executeQuery(Function<DatabaseConnection, R> callback);
}
