// Stand-in for the cache library's CachedReference.
package com.atlassian.cache;

/**
 * A value held for its supplier.
 */
public interface CachedReference<V> {

    /**
     * Drops the held value, so the next read asks the supplier again.
     */
    void reset();
}
