// Stand-in for the issue tracker's Transaction.
package com.atlassian.jira.transaction;

/**
 * A transaction begun by {@link Txn#begin()}.
 */
public interface Transaction {

    /**
     * Commits the transaction.
     */
    void commit();

    /**
     * Rolls the transaction back unless it was committed.
     */
    void rollbackIfNotCommitted();
}
