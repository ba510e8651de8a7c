// Stand-in for the cache library's CacheSettings.
package com.atlassian.cache;

/**
 * How a cache behaves; built by {@link CacheSettingsBuilder}.
 */
public final class CacheSettings {

    private final boolean flushable;

    CacheSettings(final boolean flushable) {
        this.flushable = flushable;
    }

    /**
     * @return whether flushing the caches empties the cache
     */
    public boolean isFlushable() {
        return flushable;
    }
}
