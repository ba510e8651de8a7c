package com.atlassian.diagnostics.noisyneighbour.operations.database.highutilization;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HighPoolUtilizationOperation implements NoisyNeighbourOperation {

    private static final Logger logger = LoggerFactory.getLogger(HighPoolUtilizationOperation.class);
    /**
     * Sets both the thread count and the number of tasks, so all tasks can hold a connection at
     * the same time.
     */
    private static final int MAX_CONNECTIONS = 200;

    private final I18nResolver i18nResolver;

    private volatile ExecutorService threadPool = Executors.newFixedThreadPool(MAX_CONNECTIONS);

    HighPoolUtilizationOperation(I18nResolver i18nResolver) {
        this.i18nResolver = i18nResolver;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description." + getKey());
    }

    @Override
    public void execute() {
        // Submits to this run's pool, which rejects the rest once terminate() shuts it down.
        final ExecutorService runPool = threadPool;
        for (int count = 0; count < MAX_CONNECTIONS; count++) {
            // Returns at once. A second call queues another batch behind the first in the
            // unbounded queue.
            runPool.submit(this::getNewConnectionAndHoldOntoIt);
        }
    }

    @Override
    public void terminate() {
        // Interrupts the sleeping tasks so they release their connections early, and gives the next
        // execute a new pool.
        threadPool.shutdownNow();
        threadPool = Executors.newFixedThreadPool(MAX_CONNECTIONS);
    }

    abstract void getNewConnectionAndHoldOntoIt();

    void sleep() {
        try {
            // keep the calling thread, and the connection it holds, busy for a long time
            TimeUnit.MINUTES.sleep(16);
        } catch (InterruptedException e) {
            // The interrupt ends the sleep, letting the task return and free its connection; the
            // flag is restored for the caller.
            logger.error("Sleep interrupted", e);
            Thread.currentThread().interrupt();
        }
    }
}
