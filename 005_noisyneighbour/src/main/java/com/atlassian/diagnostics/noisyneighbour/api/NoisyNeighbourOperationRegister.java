package com.atlassian.diagnostics.noisyneighbour.api;

import java.util.Set;

/**
 * Register for noisy neighbour operations
 * This can be used to add new plugin provided noisy neighbours
 *
 * N.B. there is no way to remove a registered operation
 */
public interface NoisyNeighbourOperationRegister {
    /**
     * Register a new operation.
     *
     * @param operation for registration
     */
    void registerOperation(NoisyNeighbourOperation operation);

    /**
     * @return registered operations
     */
    Set<NoisyNeighbourOperation> getRegisteredOperations();
}
