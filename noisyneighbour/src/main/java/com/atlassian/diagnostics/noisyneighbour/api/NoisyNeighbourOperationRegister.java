package com.atlassian.diagnostics.noisyneighbour.api;

import java.util.Set;

/**
 * Register for noisy neighbour operations
 * This can be used to add and remove plugin provided noisy neighbours
 */
public interface NoisyNeighbourOperationRegister {
    /**
     * Register a new operation.
     *
     * @param operation for registration
     */
    void registerOperation(NoisyNeighbourOperation operation);

    /**
     * Remove a registered operation.
     *
     * @param operation to be removed
     */
    void unregisterOperation(NoisyNeighbourOperation operation);

    /**
     * @return registered operations
     */
    Set<NoisyNeighbourOperation> getRegisteredOperations();
}
