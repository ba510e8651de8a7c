// Part of the stand-in host: the cache library's CacheManager, named caches and cached references in memory.
package standin.host;

import com.atlassian.cache.Cache;
import com.atlassian.cache.CacheManager;
import com.atlassian.cache.CacheSettings;
import com.atlassian.cache.CacheSettingsBuilder;
import com.atlassian.cache.CachedReference;
import com.atlassian.cache.ManagedCache;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.springframework.stereotype.Component;

/**
 * Caches and cached references by name, each made on first use; flushing empties the flushable ones.
 */
@Component
public class HostCacheManager implements CacheManager {

    private final Map<String, ManagedCache> caches = new ConcurrentHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <K, V> HostCache<K, V> getCache(final String name) {
        return (HostCache<K, V>) caches.computeIfAbsent(name, key -> new HostCache<>(new CacheSettingsBuilder().build()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> HostCachedReference<V> getCachedReference(final String name, final Supplier<V> supplier,
                                                        final CacheSettings settings) {
        return (HostCachedReference<V>) caches.computeIfAbsent(name, key -> new HostCachedReference<>(supplier, settings));
    }

    @Override
    public Collection<ManagedCache> getManagedCaches() {
        return List.copyOf(caches.values());
    }

    @Override
    public void flushCaches() {
        caches.values().stream().filter(ManagedCache::isFlushable).forEach(cache -> {
            if (cache instanceof Cache<?, ?> values) {
                values.removeAll();
            } else {
                ((CachedReference<?>) cache).reset();
            }
        });
    }

    /**
     * A cache: a concurrent map of its values.
     */
    public static class HostCache<K, V> extends ConcurrentHashMap<K, V> implements Cache<K, V>, ManagedCache {

        private final CacheSettings settings;

        HostCache(final CacheSettings settings) {
            this.settings = settings;
        }

        @Override
        public void removeAll() {
            clear();
        }

        @Override
        public boolean isFlushable() {
            return settings.isFlushable();
        }
    }

    /**
     * A cached reference: holds its supplier's value from the first read until reset.
     */
    public static class HostCachedReference<V> implements CachedReference<V>, ManagedCache {

        private final Supplier<V> supplier;
        private final CacheSettings settings;
        private V value;

        HostCachedReference(final Supplier<V> supplier, final CacheSettings settings) {
            this.supplier = supplier;
            this.settings = settings;
        }

        /**
         * @return the held value, asking the supplier when none is held
         */
        public synchronized V get() {
            if (value == null) {
                value = supplier.get();
            }
            return value;
        }

        @Override
        public synchronized void reset() {
            value = null;
        }

        @Override
        public boolean isFlushable() {
            return settings.isFlushable();
        }
    }
}
