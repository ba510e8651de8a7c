/*
 * A query whose string rendering sleeps for queryDelay milliseconds before delegating, so every
 * code path that renders the query pays that delay. The where clause is kept separately and
 * returned as given, and the order-by clause is always null.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.jql;

import com.atlassian.query.QueryImpl;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.order.OrderBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardSlowJqlQuery extends QueryImpl {
    private static final Logger logger = LoggerFactory.getLogger(StandardSlowJqlQuery.class);

    private final Clause clause;
    private final int queryDelay;

    public StandardSlowJqlQuery(final int queryDelay) {
        // A null clause means the query has no where clause.
        this(null, queryDelay);
    }

    StandardSlowJqlQuery(
            final Clause clause,
            final int queryDelay) {
        super(clause, "project = \"project\"");
        this.clause = clause;
        this.queryDelay = queryDelay;
    }

    @Override
    public Clause getWhereClause() {
        return clause;
    }

    @Override
    public OrderBy getOrderByClause() {
        return null;
    }

    // Delays rendering of the query to make it slow
    @Override
    public String toString() {
        try {
            // An interrupt cuts the sleep short and is logged, and the string is still returned.
            Thread.sleep(queryDelay);
        } catch (InterruptedException e) {
            logger.warn("StandardSlowJqlQuery thread sleep was interrupted");
        }
        return super.toString();
    }
}
