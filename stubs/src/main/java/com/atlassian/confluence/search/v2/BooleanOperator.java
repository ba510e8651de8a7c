// Stand-in for the wiki host's BooleanOperator.
package com.atlassian.confluence.search.v2;

/**
 * How the terms of a query combine.
 */
public enum BooleanOperator {
    OR
}
