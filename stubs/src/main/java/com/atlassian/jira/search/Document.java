// Stand-in for the issue tracker's search Document.
package com.atlassian.jira.search;

import java.util.Map;
import java.util.Optional;

/**
 * The loaded fields of an issue that a search found.
 */
public class Document {

    private final Map<String, String> fields;

    public Document(final Map<String, String> fields) {
        this.fields = Map.copyOf(fields);
    }

    /**
     * @param name a field's name
     * @return the field's value, if it was loaded
     */
    public Optional<String> getString(final String name) {
        return Optional.ofNullable(fields.get(name));
    }
}
