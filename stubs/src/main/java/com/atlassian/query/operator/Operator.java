// Stand-in for the query model's Operator.
package com.atlassian.query.operator;

/**
 * How a terminal clause compares a field with its value.
 */
public enum Operator {
    /**
     * The query model's Operator has many more constants.
     */
    EQUALS
}
