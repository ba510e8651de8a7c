// Stand-in for the cache library's CacheSettingsBuilder.
package com.atlassian.cache;

/**
 * Builds cache settings; caches are flushable unless told otherwise.
 */
public class CacheSettingsBuilder {

    private boolean flushable = true;

    /**
     * Keeps the cache through flushes of the caches.
     */
    public CacheSettingsBuilder unflushable() {
        flushable = false;
        return this;
    }

    public CacheSettings build() {
        return new CacheSettings(flushable);
    }
}
