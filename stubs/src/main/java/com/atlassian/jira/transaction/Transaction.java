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
}
