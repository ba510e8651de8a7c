// Stand-in for the query model's Clause.
package com.atlassian.query.clause;

import java.util.Map;

/**
 * A condition of a query's where clause.
 */
public interface Clause {

    /**
     * @param fields an issue's fields by name
     * @return whether the issue meets the condition
     */
    boolean matches(Map<String, String> fields);
}
