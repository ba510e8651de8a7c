/*
 * Registers a Spring-injected list of noisy neighbour operations with an imported register when
 * this bean is initialised, and unregisters the same list when the bean is destroyed. Spring calls
 * afterPropertiesSet after construction and destroy at shutdown. The list field is the shared
 * state that links the two phases.
 */
package com.atlassian.diagnostics.noisyneighbour.operations;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperationRegister;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
public class ConfluenceNoisyNeighbourOperationsRegistrar implements InitializingBean, DisposableBean {

    private static final Logger logger = LoggerFactory.getLogger(ConfluenceNoisyNeighbourOperationsRegistrar.class);

    /**
     * Spring fills this list with the NoisyNeighbourOperation beans it finds, such as the reindex
     * and web panel operations here. Both lifecycle methods walk this same list, so registration
     * and unregistration stay symmetric.
     */
    private final List<NoisyNeighbourOperation> confluenceNoisyNeighbourOperations;
    private final NoisyNeighbourOperationRegister noisyNeighbourOperationRegister;

    ConfluenceNoisyNeighbourOperationsRegistrar(
            final List<NoisyNeighbourOperation> confluenceNoisyNeighbourOperations,
            @ComponentImport final NoisyNeighbourOperationRegister noisyNeighbourOperationRegister) {
        this.confluenceNoisyNeighbourOperations = confluenceNoisyNeighbourOperations;
        this.noisyNeighbourOperationRegister = noisyNeighbourOperationRegister;
    }

    @Override
    public void afterPropertiesSet() {
        logger.debug(
                "Detected and registering the following Confluence noisy neighbour operations: {}",
                confluenceNoisyNeighbourOperations);
        // Registers each operation in list order. An empty list registers nothing.
        confluenceNoisyNeighbourOperations.forEach(noisyNeighbourOperationRegister::registerOperation);
    }

    @Override
    public void destroy() {
        // Unregisters the same instances that were registered, so none of these operations stay in
        // the register after shutdown.
        confluenceNoisyNeighbourOperations.forEach(noisyNeighbourOperationRegister::unregisterOperation);
    }
}
