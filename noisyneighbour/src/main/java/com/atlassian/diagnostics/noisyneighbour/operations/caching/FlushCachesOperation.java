/*
 * Provides a noisy neighbour operation that, when run, flushes the caches held by the host's cache
 * manager, logging before and after. Its key, FLUSH_CACHES, names it to callers, and the same key
 * is appended to a message prefix to look up its localized description.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.caching;

import com.atlassian.cache.CacheManager;
import com.atlassian.cache.ManagedCache;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Triggers flushing of all caches
 */
@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class FlushCachesOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(FlushCachesOperation.class);

    private final I18nResolver i18nResolver;
    private final CacheManager cacheManager;

    /**
     * Also forms the end of the message key that getLocalizedDescription looks up.
     */
    private static final String KEY = "FLUSH_CACHES";

    @Autowired
    public FlushCachesOperation(@ComponentImport I18nResolver i18nResolver,
                                @ComponentImport CacheManager cacheManager) {
        this.i18nResolver = i18nResolver;
        this.cacheManager = cacheManager;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description." + getKey());
    }

    @Override
    public void execute() throws Exception {
        // Both counts are worked out as arguments before the debug call, so getManagedCaches is
        // fetched twice whether or not debug logging is on; the second count includes only caches
        // that report isFlushable.
        logger.debug("Begin flushing caches" +
                ": Number of caches: {}" +
                ", Number of flushable caches {}",
                cacheManager.getManagedCaches().size(),
                cacheManager.getManagedCaches().stream().filter(ManagedCache::isFlushable).count());

        cacheManager.flushCaches();

        logger.debug("End flushing caches");
    }
}
