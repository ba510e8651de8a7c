// Stand-in for SAL's TransactionalExecutorFactory.
package com.atlassian.sal.api.rdbms;

/**
 * Creates executors that run callbacks in a transaction of the host database.
 */
public interface TransactionalExecutorFactory {

    /**
     * @param readOnly whether the transaction only reads
     * @param requiresNew whether the transaction is a new one
     * @return the executor
     */
    TransactionalExecutor createExecutor(boolean readOnly, boolean requiresNew);

    /**
     * @return a read-only executor
     */
    default TransactionalExecutor createReadOnly() {
        return createExecutor(true, false);
    }
}
