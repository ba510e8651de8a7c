// Stand-in for the wiki host's SearchQuery.
package com.atlassian.confluence.search.v2;

/**
 * A query on the host's search index.
 */
public interface SearchQuery {
}
