/*
 * Briefly contends on one named cluster lock. execute takes the lock and starts one extra thread
 * that asks for the same lock and so waits. It holds the lock for one second, then releases it so
 * the waiter can take it and drop it in turn. terminate releases the lock only when the calling
 * thread owns it.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.clusterlock;

import com.atlassian.beehive.ClusterLock;
import com.atlassian.beehive.ClusterLockService;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class ClusterLockOperation implements NoisyNeighbourOperation {
    /**
     * Hold time, in milliseconds, for execute's sleep.
     */
    private static final int ONE_SECOND = 1_000;

    private static final String KEY = "CLUSTER_LOCK";
    private final ClusterLockService clusterLockService;

    private final I18nResolver i18nResolver;

    public ClusterLockOperation(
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
        // The message key is the shared prefix plus KEY, giving
        // noisyneighbour.operation.description.CLUSTER_LOCK.
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    public void execute() throws Exception {
        ClusterLock clusterLock = null;
        try {
            // The literal name equals KEY, so the waiting thread and terminate look up this same
            // lock.
            clusterLock = clusterLockService.getLockForName("CLUSTER_LOCK");
            clusterLock.lock();
            // The waiter is started but never joined, so execute returns without waiting for it.
            // The waiter blocks in lock until the finally below releases the lock.
            new Thread(() -> {
                ClusterLock waitingLock = clusterLockService.getLockForName("CLUSTER_LOCK");
                try {
                    waitingLock.lock();
                } finally {
                    waitingLock.unlock();
                }
            }).start();
            // If the sleep is interrupted, InterruptedException leaves execute, and the finally
            // still releases the lock.
            TimeUnit.MILLISECONDS.sleep(ONE_SECOND);
        } finally {
            if (clusterLock != null) {
                clusterLock.unlock();
            }
        }
    }

    @Override
    public void terminate() {
        ClusterLock clusterLock = clusterLockService.getLockForName("CLUSTER_LOCK");
        // Only the holder may release the lock; the thread running execute releases it in its
        // finally block once the stop interrupts it.
        if (clusterLock != null && clusterLock.isHeldByCurrentThread()) {
            clusterLock.unlock();
        }
    }
}
