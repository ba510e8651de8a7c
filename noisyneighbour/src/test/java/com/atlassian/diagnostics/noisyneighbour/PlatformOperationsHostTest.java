/*
 * Runs the cache, cluster lock, event, scheduler and task operations through the shared client and
 * checks each one against host components. Tests look at HostCacheManager contents, the state of a
 * named HostClusterLock, the scheduler's worker pool, or the time a blocking run took. A listener
 * registered once records, for each event class's simple name, the thread that delivered it; the
 * event tests read this to tell synchronous from asynchronous delivery. awaitFree and await poll
 * for up to 10 s and fail with timed out.
 */
package com.atlassian.diagnostics.noisyneighbour;

import com.atlassian.cache.CacheSettingsBuilder;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.host.HostCacheManager;
import standin.host.HostClusterLockService;
import standin.host.HostClusterLockService.HostClusterLock;
import standin.host.HostSchedulerService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The cache, cluster lock, event, scheduler and task operations on the stand-in host.
 */
class PlatformOperationsHostTest extends HostTestBase {

    /**
     * Written from event threads and read from the test thread, hence the concurrent map; a later
     * event of the same class overwrites the earlier thread name.
     */
    private static final Map<String, String> EVENT_THREADS = new ConcurrentHashMap<>();

    @BeforeAll
    static void registerEventRecorder() throws Exception {
        // A listener method taking Object receives every published event, whatever its class.
        host.getComponent(EventPublisher.class).register(new Object() {
            @EventListener
            public void onEvent(final Object event) {
                EVENT_THREADS.put(event.getClass().getSimpleName(), Thread.currentThread().getName());
            }
        });
    }

    @Test
    void flushCachesEmptiesTheFlushableCaches() throws Exception {
        final HostCacheManager caches = host.getComponent(HostCacheManager.class);
        final Map<String, String> flushable = caches.getCache("flushable");
        flushable.put("key", "value");
        final AtomicInteger reads = new AtomicInteger();
        // The supplier counts its calls, so the first get returns 1 and sets reads to 1.
        final HostCacheManager.HostCachedReference<Integer> unflushable = caches.getCachedReference("unflushable",
                reads::incrementAndGet, new CacheSettingsBuilder().unflushable().build());
        unflushable.get();

        assertEquals(200, client.block("FLUSH_CACHES"));
        assertTrue(flushable.isEmpty());
        // Still 1 means the supplier was not called again, so the flush left the unflushable
        // reference alone while it emptied flushable.
        assertEquals(1, unflushable.get());
    }

    @Test
    void resetCacheEmptiesCacheA() throws Exception {
        final Map<String, String> cacheA = host.getComponent(HostCacheManager.class).getCache("cacheA");
        cacheA.put("key", "value");

        assertEquals(200, client.block("RESET_CACHE"));
        assertTrue(cacheA.isEmpty());
    }

    @Test
    void resetCacheReferenceMakesItsNextReadAskTheSupplier() throws Exception {
        final AtomicInteger reads = new AtomicInteger();
        final HostCacheManager.HostCachedReference<Integer> cacheA = host.getComponent(HostCacheManager.class)
                .getCachedReference("CacheA", reads::incrementAndGet, new CacheSettingsBuilder().build());
        cacheA.get();

        assertEquals(200, client.block("RESET_CACHE_REFERENCE"));
        // The reset itself did not read (reads is still 1), and the next get calls the supplier
        // again, giving 2.
        assertEquals(1, reads.get());
        assertEquals(2, cacheA.get());
    }

    @Test
    void clusterLockHoldsItsLockForASecond() throws Exception {
        final long start = System.nanoTime();
        assertEquals(200, client.block("CLUSTER_LOCK"));
        // The run took at least one second, and afterwards the lock must have neither an owner nor
        // any queued thread.
        assertTrue(System.nanoTime() - start >= TimeUnit.SECONDS.toNanos(1));
        awaitFree(lock("CLUSTER_LOCK"));
    }

    @Test
    void stoppingClusterLockWhileHeldHandsTheLockToItsWaiter() throws Exception {
        // The test fetches the lock by the same name the operation uses, so it observes the
        // operation's lock.
        final HostClusterLock lock = lock("CLUSTER_LOCK");
        final long start = System.nanoTime();
        client.send("POST", HostClient.ADMIN, "[\"CLUSTER_LOCK\"]");
        // One queued thread means the operation's lock is held and a second thread is waiting for
        // it.
        await(() -> lock.getQueueLength() == 1);

        assertEquals(204, client.send("DELETE", HostClient.ADMIN, "[\"CLUSTER_LOCK\"]").statusCode());
        awaitFree(lock);
        // Freeing within 900 ms, less than the one-second hold, shows the stop cut the hold short.
        assertTrue(System.nanoTime() - start < TimeUnit.MILLISECONDS.toNanos(900));
    }

    @Test
    void largeClusterLockQueueHoldsItsLockWithItsWaitersUntilStopped() throws Exception {
        final HostClusterLock lock = lock("LARGE_CLUSTER_LOCK_QUEUE");
        client.send("POST", HostClient.ADMIN, "[\"LARGE_CLUSTER_LOCK_QUEUE\"]");
        // The operation's lock is held with 101 threads queued for it.
        await(() -> lock.getQueueLength() == 101);

        client.send("DELETE", HostClient.ADMIN, "[\"LARGE_CLUSTER_LOCK_QUEUE\"]");
        awaitFree(lock);
    }

    @Test
    void synchronousEventHoldsItsCallerInTheListenerUntilStopped() throws Exception {
        client.send("POST", HostClient.ADMIN, "[\"SYNCHRONOUS_EVENT_OPERATION\"]");
        // A fixed 300 ms lets the operation reach the listener; the key is still running, so its
        // caller is held there.
        Thread.sleep(300);
        assertTrue(client.running().contains("SYNCHRONOUS_EVENT_OPERATION"));

        client.send("DELETE", HostClient.ADMIN, "[\"SYNCHRONOUS_EVENT_OPERATION\"]");
        await(() -> EVENT_THREADS.containsKey("SynchronousNoisyNeighbourEvent"));
        // The delivering thread is not from the host-event- pool, so the listener ran on the
        // thread that published the event.
        assertFalse(EVENT_THREADS.get("SynchronousNoisyNeighbourEvent").startsWith("host-event-"));
    }

    @Test
    void asynchronousEventReturnsWhileItsListenerRunsOnAnEventThread() throws Exception {
        final long start = System.nanoTime();
        assertEquals(200, client.block("ASYNCHRONOUS_EVENT_OPERATION"));
        // The blocking run returned in under 5 s, and the listener ran on a host-event- thread
        // instead of the caller's.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(5));
        await(() -> EVENT_THREADS.containsKey("AsyncNoisyNeighbourEvent"));
        assertTrue(EVENT_THREADS.get("AsyncNoisyNeighbourEvent").startsWith("host-event-"));
    }

    @Test
    void schedulerHighUtilizationFillsTheWorkersUntilStoppingRemovesItsJobs() throws Exception {
        final ScheduledThreadPoolExecutor workers = host.getComponent(HostSchedulerService.class).getWorkers();
        assertEquals(200, client.block("SCHEDULER_HIGH_UTILIZATION"));
        // Ten jobs fill the pool: with 4 core workers, for example, 4 are active and 6 wait in the
        // queue.
        await(() -> workers.getActiveCount() == workers.getCorePoolSize()
                && workers.getQueue().size() == 10 - workers.getCorePoolSize());

        client.send("DELETE", HostClient.ADMIN, "[\"SCHEDULER_HIGH_UTILIZATION\"]");
        // Stopping must both end the running jobs and remove the queued ones.
        await(() -> workers.getActiveCount() == 0 && workers.getQueue().isEmpty());
    }

    @Test
    void schedulerSlowJobRunsEveryMinuteUntilStoppingRemovesIt() throws Exception {
        final ScheduledThreadPoolExecutor workers = host.getComponent(HostSchedulerService.class).getWorkers();
        assertEquals(200, client.block("SCHEDULER_SLOW_JOB"));
        await(() -> workers.getActiveCount() == 1);

        client.send("DELETE", HostClient.ADMIN, "[\"SCHEDULER_SLOW_JOB\"]");
        await(() -> workers.getActiveCount() == 0 && workers.getQueue().isEmpty());
    }

    @ParameterizedTest
    @CsvSource({"LONG_RUNNING_TASK_OPERATION, 100", "TASK_QUEUE_OPERATION, 600"})
    void taskOperationsRunTheirTasks(final String key, final long millis) throws Exception {
        final long start = System.nanoTime();
        assertEquals(200, client.block(key));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(millis));
    }

    private static HostClusterLock lock(final String name) {
        return host.getComponent(HostClusterLockService.class).getLockForName(name);
    }

    private static void awaitFree(final HostClusterLock lock) throws InterruptedException {
        await(() -> !lock.isLocked() && !lock.hasQueuedThreads());
    }

    private static void await(final BooleanSupplier condition) throws InterruptedException {
        // A condition that is already true returns without sleeping; the deadline is checked only
        // while it is false, every 20 ms.
        final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            assertTrue(System.nanoTime() < end, "timed out");
            Thread.sleep(20);
        }
    }
}
