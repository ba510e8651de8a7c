// Stand-in for the wiki host's SearchFieldMappings.
package com.atlassian.confluence.search.v2;

/**
 * The fields of the host's search index.
 */
public enum SearchFieldMappings {
    TITLE("title");

    private final String name;

    SearchFieldMappings(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
