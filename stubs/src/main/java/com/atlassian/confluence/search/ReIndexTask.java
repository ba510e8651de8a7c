// Stand-in for the wiki host's ReIndexTask.
package com.atlassian.confluence.search;

/**
 * A reindex running in the background.
 */
public interface ReIndexTask {

    /**
     * @return whether the reindex is done
     */
    boolean isFinishedReindexing();
}
