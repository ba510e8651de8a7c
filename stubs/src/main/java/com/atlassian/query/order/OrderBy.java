// Stand-in for the query model's OrderBy.
package com.atlassian.query.order;

/**
 * The order of a query's results.
 */
public interface OrderBy {
}
