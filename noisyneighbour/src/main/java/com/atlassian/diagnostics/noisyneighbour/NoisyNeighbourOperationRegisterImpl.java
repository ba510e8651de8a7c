package com.atlassian.diagnostics.noisyneighbour;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperationRegister;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Default implementation of a register for operations that can be invoked
 */
@Component
@ExportAsService(NoisyNeighbourOperationRegister.class)
public class NoisyNeighbourOperationRegisterImpl implements NoisyNeighbourOperationRegister {
    private final static Logger logger = LoggerFactory.getLogger(NoisyNeighbourOperationRegisterImpl.class);

    /**
     * Duplicates are dropped by each operation's equals and hashCode, so registering the same
     * operation twice keeps a single entry. Plugins register while requests read it.
     */
    private final Set<NoisyNeighbourOperation> operations = ConcurrentHashMap.newKeySet();

    /**
     * Starts with every operation bean supplied at construction; later ones can be added and
     * removed.
     */
    public NoisyNeighbourOperationRegisterImpl(final List<NoisyNeighbourOperation> noisyNeighbourOperations) {
        logger.debug("Loading core noisy neighbour operations: {}", noisyNeighbourOperations);
        this.operations.addAll(noisyNeighbourOperations);
    }

    /**
     * Register a new operation.
     *
     * @param operation for registration
     */
    @Override
    public void registerOperation(final NoisyNeighbourOperation operation) {
        operations.add(operation);
    }

    /**
     * Remove a registered operation.
     *
     * @param operation to be removed
     */
    @Override
    public void unregisterOperation(final NoisyNeighbourOperation operation) {
        operations.remove(operation);
    }

    /**
     * @return registered operations
     */
    @Override
    public Set<NoisyNeighbourOperation> getRegisteredOperations() {
        // Returns a copy, so callers that modify the result never change the register itself.
        return new HashSet<>(operations);
    }
}
