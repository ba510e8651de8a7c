package com.atlassian.diagnostics.noisyneighbour.internal;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperationRegister;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service that triggers particular acts of vandalism of the host process, based on the key of a
 * <code>NoisyNeighbourOperation</code>
 */
@Service
public class NoisyNeighbourService {
    private static final Logger logger = LoggerFactory.getLogger(NoisyNeighbourService.class);
    private final ExecutorService executorService;
    private final NoisyNeighbourOperationRegister noisyNeighbourOperationRegister;
    /**
     * Maps an operation key to the futures submitted for it. An entry stays after its tasks
     * finish, and a key counts as running only while some future in its list is not done.
     */
    private final Map<String, List<Future<?>>> startedOperations = new ConcurrentHashMap<>();

    @Autowired
    public NoisyNeighbourService(NoisyNeighbourOperationRegister noisyNeighbourOperationRegister,
                                 @Named("threadExecutor") ExecutorService executorService) {
        this.noisyNeighbourOperationRegister = noisyNeighbourOperationRegister;
        this.executorService = executorService;
    }

    /**
     * Get all operations that can be executed.
     *
     * @return A sorted list of descriptions of the operations available to be executed.
     */
    public List<NoisyNeighbourOperationDescription> getAllOperations() {
        final Set<NoisyNeighbourOperation> operations = getOperations();
        logger.debug("Got operations: {}", operations);
        // Descriptions are sorted by their own natural ordering, so the result does not follow the
        // register's hash set order.
        return operations.stream()
                .map(op -> new NoisyNeighbourOperationDescription(op.getKey(), op.getLocalizedDescription()))
                .sorted()
                .collect(Collectors.toList());
    }

    /**
     * Executes tasks with the given keys
     *
     * @param operationList list of keys
     */
    public void startOperations(List<String> operationList) {
        logger.debug("Starting operations: {}", operationList);
        // Keys are matched against registered operations, so a key listed twice still starts at
        // most one task. An operation already in progress is skipped with a warning instead of
        // getting a second copy.
        final Set<NoisyNeighbourOperation> operations = getOperations();
        operations.stream()
                .filter(op -> operationList.contains(op.getKey()))
                .filter(op -> {
                    final String operationKey = op.getKey();
                    boolean taskInProgress = isTaskInProgress(operationKey);
                    if (taskInProgress) {
                        logger.warn("Not starting the following operation due to the operation being in progress: {}", operationKey);
                    }
                    return !taskInProgress;
                })
                .forEach(this::executeTask);

        // Keys that match no registered operation are only logged, so one unknown key does not
        // stop the others from starting.
        final Set<String> unstartedTasks = new HashSet<>(operationList);
        unstartedTasks.removeAll(operations.stream().map(NoisyNeighbourOperation::getKey).collect(Collectors.toSet()));
        unstartedTasks.forEach(unstartedTask -> logger.warn("Couldn't start operation due to not being found: {}", unstartedTask));
    }

    /**
     * Executes a task with the given key and waits for it to finish.
     *
     * @param operationKey the key of an operation to be executed blocking.
     * @throws NoSuchElementException      if the given key is not registered to an operation.
     * @throws RejectedExecutionException  if an operation with the same key is already in progress.
     * @throws IllegalStateException       if the operation fails, or the wait for it is interrupted.
     */
    public void startOperationAndWait(final String operationKey) throws NoSuchElementException, RejectedExecutionException {
        // Unlike startOperations, a busy key is rejected with an exception rather than skipped.
        if (isTaskInProgress(operationKey)) {
            logger.warn("Not starting the following operation due to the operation being in progress: {}", operationKey);
            throw new RejectedExecutionException("Not starting operation due to being already in progress: " + operationKey);
        }
        final NoisyNeighbourOperation operation = getNoisyNeighbourOperationForKey(operationKey);
        logger.debug("Starting operation: {}", operationKey);
        executeTaskBlocking(operation);
    }

    /**
     * Starts multiple instances of the given operation concurrently
     *
     * @param operationKey the key of the operation to be concurrently executed
     * @param numberOfSimultaneousExecutions number of instances of the operation to execute simultaneously.
     * @throws NoSuchElementException  if the given key is not registered to an operation.
     */
    public void startOperationManyTimes(final String operationKey, final int numberOfSimultaneousExecutions) {
        // There is no in-progress check here: every call adds tasks under the same key. For
        // example, calls with 3 and then 2 leave five futures for one key. A count of zero or less
        // submits nothing, but an unknown key still throws.
        NoisyNeighbourOperation operation = getNoisyNeighbourOperationForKey(operationKey);
        for (int i = 0; i < numberOfSimultaneousExecutions; i++) {
            executeTask(operation);
        }
    }

    private NoisyNeighbourOperation getNoisyNeighbourOperationForKey(final String operationKey) {
        Optional<NoisyNeighbourOperation> operation = getOperations().stream()
                .filter(op -> op.getKey().equals(operationKey))
                .findFirst();

        if (!operation.isPresent()) {
            logger.warn("Couldn't find operation with key: {}", operationKey);
            throw new NoSuchElementException("Could not find operation: " + operationKey);
        }
        return operation.get();
    }


    /**
     * Finished futures are pruned as a side effect, so after this check the list holds only
     * pending tasks.
     */
    private boolean isTaskInProgress(final String operationKey) {
        if (!startedOperations.containsKey(operationKey)) {
            return false;
        }
        startedOperations.get(operationKey).removeIf(Future::isDone);

        return !startedOperations.get(operationKey).isEmpty();
    }


    private Future<?> executeTask(final NoisyNeighbourOperation operation) {
        logger.debug("Executing operation: [{}]", operation.getKey());

        // An Exception from the operation is logged and rethrown, so the future completes
        // exceptionally and get() sees it.
        final Future<?> task = executorService.submit(() -> {
            try {
                operation.execute();
            } catch (final InterruptedException e) {
                logger.debug("{} operation thread interrupted. Message: {}", operation.getKey(), e.getMessage());
                throw e;
            } catch (final Exception e) {
                logger.error("{} operation failed", operation.getKey(), e);
                throw e;
            }
            return null;
        });
        // The list for a key is created on first use and kept afterwards; requests change it
        // from several threads.
        startedOperations.computeIfAbsent(operation.getKey(), key -> new CopyOnWriteArrayList<>()).add(task);
        return task;
    }

    private void executeTaskBlocking(@Nonnull final NoisyNeighbourOperation operation) {
        Objects.requireNonNull(operation);
        try {
            // Blocks the caller until the operation finishes. A failure of the operation, which the
            // task has logged, is rethrown; so is an interrupt while waiting, with the flag restored.
            executeTask(operation).get();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for operation: " + operation.getKey(), e);
        } catch (final ExecutionException e) {
            throw new IllegalStateException("Operation failed: " + operation.getKey(), e.getCause());
        }
    }

    /**
     * Stops tasks with given keys
     *
     * @param operationList list of keys
     */
    public void stopOperations(List<String> operationList) {
        logger.debug("Stopping operations: {}", operationList);
        operationList.forEach(this::stopOperation);
    }

    private void stopOperation(String key) {
        logger.debug("Stopping operation: {}", key);
        // An unknown key throws NoSuchElementException here, before anything is stopped. In
        // stopOperations this also skips the remaining keys in the list.
        final NoisyNeighbourOperation operationToStop = getNoisyNeighbourOperationForKey(key);
        operationToStop.terminate();
        final List<Future<?>> tasks = startedOperations.get(key);
        // The operation may never have been started
        if (tasks == null) {
            return;
        }
        // cancel(true) interrupts running tasks. Emptying the list makes the key report not in
        // progress, though the key stays in the map.
        tasks.forEach(task -> task.cancel(true));
        tasks.clear();
    }

    /**
     * Gets a list of operations that are currently running
     *
     * @return the set of keys corresponding to the operations currently running
     */
    public Set<String> getAllRunningOperations() {
        // Keys whose tasks are still pending. Finished futures are pruned through isTaskInProgress
        // while building it.
        return Collections.unmodifiableSet(startedOperations.keySet().stream()
                .filter(this::isTaskInProgress)
                .collect(Collectors.toSet()));

    }

    /**
     * Stops all operations that are currently running
     */
    public void stopAllRunningOperations() {
        logger.debug("Stopping all running operations");
        // Walks every key ever started, so terminate() is also called on operations whose tasks
        // have already finished.
        startedOperations.keySet().forEach(this::stopOperation);
    }

    private Set<NoisyNeighbourOperation> getOperations() {
        return noisyNeighbourOperationRegister.getRegisteredOperations();
    }
}
