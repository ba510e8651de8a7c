// Stand-in for the query model's Query.
package com.atlassian.query;

import com.atlassian.query.clause.Clause;

/**
 * An issue search; its string form is its query string.
 */
public interface Query {

    /**
     * @return the condition the issues meet, or null for every issue
     */
    Clause getWhereClause();
}
