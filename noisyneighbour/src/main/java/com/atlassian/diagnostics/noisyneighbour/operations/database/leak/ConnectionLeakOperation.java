/*
 * Base for noisy-neighbour operations: subclasses supply getKey, which picks the description text,
 * and may call sleep to block the calling thread for sixteen minutes.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.leak;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class ConnectionLeakOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(ConnectionLeakOperation.class);
    private final I18nResolver i18nResolver;

    ConnectionLeakOperation(I18nResolver i18nResolver)
    {
        this.i18nResolver = i18nResolver;
    }

    @Override
    public String getLocalizedDescription() {
        // For a key "x" this looks up "noisyneighbour.operation.description.x".
        return i18nResolver.getText("noisyneighbour.operation.description." + getKey());
    }

    void sleep()
    {
        try {
            TimeUnit.MINUTES.sleep( 16);
        } catch (InterruptedException e) {
            logger.error("Sleep interrupted", e);
            // Restores the interrupt flag so callers still see the interruption, since sleep
            // returns early without throwing.
            Thread.currentThread().interrupt();
        }
    }
}
