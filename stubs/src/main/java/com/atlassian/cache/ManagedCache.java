// Stand-in for the cache library's ManagedCache.
package com.atlassian.cache;

/**
 * A cache or cached reference as the cache manager sees it.
 */
public interface ManagedCache {

    /**
     * @return whether flushing the caches empties this one
     */
    boolean isFlushable();
}
