// Stand-in for the cache library's CacheManager.
package com.atlassian.cache;

import java.util.Collection;
import java.util.function.Supplier;

/**
 * The host's named caches and cached references.
 */
public interface CacheManager {

    /**
     * @return the cache of that name, created empty on first use
     */
    <K, V> Cache<K, V> getCache(String name);

    /**
     * @return the reference of that name, created on first use with the given supplier and settings
     */
    <V> CachedReference<V> getCachedReference(String name, Supplier<V> supplier, CacheSettings settings);

    /**
     * @return every cache and cached reference made so far
     */
    Collection<ManagedCache> getManagedCaches();

    /**
     * Empties the flushable caches and resets the flushable references.
     */
    void flushCaches();
}
