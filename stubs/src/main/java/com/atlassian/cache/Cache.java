// Stand-in for the cache library's Cache.
package com.atlassian.cache;

/**
 * A named cache of values.
 */
public interface Cache<K, V> {

    /**
     * Removes every entry.
     */
    void removeAll();
}
