// Stand-in for the query model's QueryImpl.
package com.atlassian.query;

import com.atlassian.query.clause.Clause;
import com.atlassian.query.order.OrderBy;

/**
 * A query of a where clause and its query string.
 */
public class QueryImpl implements Query {

    private final Clause whereClause;
    private final String queryString;

    public QueryImpl(final Clause whereClause, final String queryString) {
        this.whereClause = whereClause;
        this.queryString = queryString;
    }

    @Override
    public Clause getWhereClause() {
        return whereClause;
    }

    /**
     * @return null: the results keep the tracker's order
     */
    public OrderBy getOrderByClause() {
        return null;
    }

    @Override
    public String toString() {
        return queryString;
    }
}
