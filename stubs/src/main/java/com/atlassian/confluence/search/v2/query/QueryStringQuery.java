// Stand-in for the wiki host's QueryStringQuery.
package com.atlassian.confluence.search.v2.query;

import com.atlassian.confluence.search.v2.BooleanOperator;
import com.atlassian.confluence.search.v2.SearchQuery;

import java.util.List;

/**
 * Finds the content whose fields hold the terms of a query string.
 */
public class QueryStringQuery implements SearchQuery {

    private final List<String> fieldNames;
    private final String query;
    private final BooleanOperator operator;

    public QueryStringQuery(final List<String> fieldNames, final String query, final BooleanOperator operator) {
        this.fieldNames = fieldNames;
        this.query = query;
        this.operator = operator;
    }
}
