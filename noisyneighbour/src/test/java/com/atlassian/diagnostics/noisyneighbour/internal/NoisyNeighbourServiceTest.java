/*
 * Unit-tests NoisyNeighbourService with a register holding one operation, WAIT. Its execute counts
 * runs and blocks on the release latch, and its terminate counts calls. The service runs
 * operations on a cached thread pool; after each test, shutdownNow interrupts any WAIT still
 * blocked in the latch. JUnit creates a new instance for every test method, so the counters, latch
 * and pool start fresh each time.
 */
package com.atlassian.diagnostics.noisyneighbour.internal;

import com.atlassian.diagnostics.noisyneighbour.NoisyNeighbourOperationRegisterImpl;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class NoisyNeighbourServiceTest {

    private final AtomicInteger executions = new AtomicInteger();
    private final AtomicInteger terminations = new AtomicInteger();
    private final CountDownLatch release = new CountDownLatch(1);
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final NoisyNeighbourService service = new NoisyNeighbourService(
            new NoisyNeighbourOperationRegisterImpl(List.of(new NoisyNeighbourOperation() {
                @Override
                public String getKey() {
                    return "WAIT";
                }

                @Override
                public String getLocalizedDescription() {
                    return "waits";
                }

                @Override
                public void execute() throws InterruptedException {
                    executions.incrementAndGet();
                    // Blocks until release.countDown, or until shutdownNow interrupts the thread
                    // and await throws InterruptedException.
                    release.await();
                }

                @Override
                public void terminate() {
                    terminations.incrementAndGet();
                }
            })), executor);

    @AfterEach
    void stopExecutor() {
        executor.shutdownNow();
    }

    @Test
    void runningKeyIsSkippedByStartAndRefusedByStartAndWait() throws Exception {
        service.startOperations(List.of("WAIT"));
        // WAIT is already running, so both entries in this second start are skipped.
        service.startOperations(List.of("WAIT", "WAIT"));
        // A fixed 100 ms gives pool threads time to start before the count is read.
        Thread.sleep(100);

        assertEquals(1, executions.get());
        // startOperationAndWait does not skip a running key; it throws RejectedExecutionException.
        assertThrows(RejectedExecutionException.class, () -> service.startOperationAndWait("WAIT"));
    }

    @Test
    void unknownKeysAreRefusedAndStoppingANeverStartedKeyOnlyTerminates() {
        // Both starts throw NoSuchElementException for a key the register lacks.
        assertThrows(NoSuchElementException.class, () -> service.startOperationAndWait("NO_SUCH"));
        assertThrows(NoSuchElementException.class, () -> service.startOperationManyTimes("NO_SUCH", 2));

        // Stopping a key that never started still calls terminate once and leaves nothing running.
        service.stopOperations(List.of("WAIT"));
        assertEquals(1, terminations.get());
        assertEquals(Set.of(), service.getAllRunningOperations());
    }

    @Test
    void finishedTasksArePrunedFromTheRunningList() throws Exception {
        service.startOperationManyTimes("WAIT", 2);
        // Two runs of one key appear once in the running set.
        assertEquals(Set.of("WAIT"), service.getAllRunningOperations());

        // Opening the latch lets both runs finish; 100 ms later the service no longer lists them.
        release.countDown();
        Thread.sleep(100);
        assertEquals(Set.of(), service.getAllRunningOperations());
    }
}
