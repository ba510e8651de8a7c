/*
 * Provides a noisy neighbour operation that fetches the cache named cacheA from the host's cache
 * manager and removes all its entries. Its description is looked up by appending the key
 * RESET_CACHE to a message prefix.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.caching;

import com.atlassian.cache.Cache;
import com.atlassian.cache.CacheManager;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class ResetCacheOperation implements NoisyNeighbourOperation {
    private static final String KEY = "RESET_CACHE";
    private static final Logger logger = LoggerFactory.getLogger(ResetCacheOperation.class);
    private final I18nResolver i18nResolver;
    private final CacheManager cacheManager;

    public ResetCacheOperation(@ComponentImport I18nResolver i18nResolver,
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
        logger.debug("Creating cache: cacheA");
        // The cache is looked up by name on every run, so repeated runs all act on the same cacheA
        // held by the cache manager.
        Cache<Object, Object> cacheA = cacheManager.getCache("cacheA");
        logger.debug("Removing all from cacheA");
        // Only the entries are removed; the cache itself stays with the cache manager.
        cacheA.removeAll();
    }
}
