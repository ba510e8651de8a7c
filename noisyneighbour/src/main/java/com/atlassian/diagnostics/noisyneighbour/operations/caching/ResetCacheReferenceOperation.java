/*
 * Provides a noisy neighbour operation that obtains a cached reference named CacheA from the
 * host's cache manager and resets it. Its description is looked up by appending the key
 * RESET_CACHE_REFERENCE to a message prefix.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.caching;

import com.atlassian.cache.CacheManager;
import com.atlassian.cache.CacheSettingsBuilder;
import com.atlassian.cache.CachedReference;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class ResetCacheReferenceOperation implements NoisyNeighbourOperation {
    private static final String KEY = "RESET_CACHE_REFERENCE";
    private static final Logger logger = LoggerFactory.getLogger(ResetCacheReferenceOperation.class);
    private final I18nResolver i18nResolver;
    private final CacheManager cacheManager;

    @Autowired
    public ResetCacheReferenceOperation(@ComponentImport I18nResolver i18nResolver,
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
        logger.debug("Creating CacheReference: Cache A");
        // The supplier gives the value the reference loads when it is read while empty, and an
        // unconfigured builder supplies the settings. The name here is CacheA with a capital C,
        // unlike the cacheA used by the cache reset operation.
        CachedReference<String> cacheA = cacheManager.getCachedReference(
                "CacheA",
                () -> "CacheA Value",
                new CacheSettingsBuilder().build()
        );
        logger.debug("Resetting CacheReference: Cache A");
        // Resetting drops the held value, so the next read calls the supplier again and loads
        // CacheA Value.
        cacheA.reset();
    }
}
