// Stand-in for the wiki host's IndexManager.
package com.atlassian.confluence.search;

import com.atlassian.confluence.search.v2.SearchQuery;

import java.util.EnumSet;

/**
 * Reindexes the host's content.
 */
public interface IndexManager {

    /**
     * @param options what to reindex
     * @param query the content to reindex
     * @return the reindex, which runs in the background
     */
    ReIndexTask reIndex(EnumSet<ReIndexOption> options, SearchQuery query);
}
