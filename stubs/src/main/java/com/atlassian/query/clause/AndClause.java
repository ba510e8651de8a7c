// Stand-in for the query model's AndClause.
package com.atlassian.query.clause;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Met when all its clauses are.
 */
public class AndClause implements Clause {

    private final List<Clause> clauses;

    public AndClause(final Collection<? extends Clause> clauses) {
        this.clauses = List.copyOf(clauses);
    }

    /**
     * @return the clauses
     */
    public List<Clause> getClauses() {
        return clauses;
    }

    @Override
    public boolean matches(final Map<String, String> fields) {
        // The query model's real clauses have no matches method.
        return clauses.stream().allMatch(clause -> clause.matches(fields));
    }
}
