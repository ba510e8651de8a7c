// Stand-in for the query model's TerminalClauseImpl.
package com.atlassian.query.clause;

import com.atlassian.query.operator.Operator;

import java.util.Map;

/**
 * Compares one field with a value.
 */
public class TerminalClauseImpl implements Clause {

    private final String name;
    private final Operator operator;
    private final String value;

    public TerminalClauseImpl(final String name, final Operator operator, final String value) {
        this.name = name;
        this.operator = operator;
        this.value = value;
    }

    @Override
    public boolean matches(final Map<String, String> fields) {
        // Real terminal clauses only describe comparisons; they match nothing themselves.
        return operator == Operator.EQUALS && value.equals(fields.get(name));
    }
}
