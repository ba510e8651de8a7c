/*
 * Builds a long queue of waiters on one named cluster lock. execute takes the lock and submits
 * MAX_THREADS tasks, each of which blocks trying to take the same lock. It holds the lock for
 * twenty minutes, then releases it and shuts the pool down. After the release, the waiting tasks
 * take and drop the lock one after another. The pool is created anew on each call.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.clusterlock;

import com.atlassian.beehive.ClusterLock;
import com.atlassian.beehive.ClusterLockService;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class LargeClusterLockQueue implements NoisyNeighbourOperation {
    /**
     * The pool size equals the task count, so each of the 101 tasks gets its own thread and none
     * waits in the executor queue. All 101 wait on the lock instead.
     */
    private static final int MAX_THREADS = 101;

    private static final String KEY = "LARGE_CLUSTER_LOCK_QUEUE";
    private final ClusterLockService clusterLockService;

    private final I18nResolver i18nResolver;

    public LargeClusterLockQueue(
            @ComponentImport final ClusterLockService clusterLockService,
            @ComponentImport final I18nResolver i18nResolver) {
        this.clusterLockService = clusterLockService;
        this.i18nResolver = i18nResolver;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    public void execute() throws Exception {
        ClusterLock clusterLock = null;
        ExecutorService waitingPool = Executors.newFixedThreadPool(MAX_THREADS);
        try {
            clusterLock = clusterLockService.getLockForName("LARGE_CLUSTER_LOCK_QUEUE");
            clusterLock.lock();

            for (var x = 0; x < MAX_THREADS; x++) {
                waitingPool.execute(() -> {
                    ClusterLock waitingLock = clusterLockService.getLockForName("LARGE_CLUSTER_LOCK_QUEUE");
                    try {
                        waitingLock.lock();
                    } finally {
                        waitingLock.unlock();
                    }
                });
            }

            // An interrupt ends this wait early with InterruptedException, and the finally still
            // runs.
            TimeUnit.MINUTES.sleep(20);
        } finally {
            if (clusterLock != null) {
                clusterLock.unlock();
            }
            // Unlocking before shutdownNow lets the waiters go ahead. shutdownNow then interrupts
            // the pool threads and stops the pool from accepting new tasks.
            waitingPool.shutdownNow();
        }
    }
}
