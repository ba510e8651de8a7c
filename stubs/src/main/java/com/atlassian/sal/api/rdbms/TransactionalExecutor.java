// Stand-in for SAL's TransactionalExecutor.
package com.atlassian.sal.api.rdbms;

import java.sql.Connection;
import java.util.function.Function;

/**
 * Runs a callback with a connection of the host database inside a transaction.
 */
public interface TransactionalExecutor {

    /**
     * @param callback gets the connection; the transaction commits when it returns
     * @param <A> the callback's result
     * @return the callback's result
     */
    <A> A execute(Function<Connection, A> callback);

    /**
     * @return an executor that runs in a new transaction
     */
    TransactionalExecutor newTransaction();
}
