/*
 * Exposes the noisy-neighbour operations as a JSON REST resource under /admin, and each method
 * passes straight through to NoisyNeighbourService. Every endpoint calls enforceSystemAdmin before
 * logging or touching the service, so a caller who is not a system admin is rejected before
 * anything is listed, started or stopped. Listing uses GET on /admin and /admin/running. Starting
 * uses POST on /admin with a key list, /admin/block with one key, or /admin/concurrent with query
 * parameters. Stopping uses DELETE on /admin with a key list, or on /admin/running to stop
 * everything.
 */
package com.atlassian.diagnostics.noisyneighbour.web;

import com.atlassian.diagnostics.noisyneighbour.internal.NoisyNeighbourOperationDescription;
import com.atlassian.diagnostics.noisyneighbour.internal.NoisyNeighbourService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.permission.PermissionEnforcer;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Path("/admin")
@Controller
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public class NoisyNeighbourOperationsResource {
    private final Logger logger = LoggerFactory.getLogger(NoisyNeighbourOperationsResource.class);
    private final NoisyNeighbourService noisyNeighbourService;
    private final PermissionEnforcer permissionEnforcer;

    @Autowired
    public NoisyNeighbourOperationsResource(@ComponentImport PermissionEnforcer permissionEnforcer,
                                            NoisyNeighbourService noisyNeighbourService) {
        this.permissionEnforcer = permissionEnforcer;
        this.noisyNeighbourService = noisyNeighbourService;
    }

    @GET
    public List<NoisyNeighbourOperationDescription> getAllOperations() {
        permissionEnforcer.enforceSystemAdmin();

        logger.debug("Getting all operations");
        return noisyNeighbourService.getAllOperations();
    }

    /**
     * Endpoint to allow for multiple operations to be started at once.
     */
    @POST
    public void startOperations(List<String> operationList) {
        permissionEnforcer.enforceSystemAdmin();

        logger.info("Starting following operations: [{}]", operationList);

        // The list arrives as the JSON request body. A void resource method answers 204 No Content
        // on success, and any exception from the service propagates to the JAX-RS runtime.
        noisyNeighbourService.startOperations(operationList);
    }

    /**
     * Endpoint to start a single operation.
     *
     * The endpoint waits for completion of the operation, so the request
     * to this endpoint can be slow.
     *
     * Returns immediately if the number of operations are already maxed out.
     */
    @POST
    @Path("/block")
    public Response startOperationAndBlock(String operationKey) {
        permissionEnforcer.enforceSystemAdmin();

        logger.info("Starting operation: [{}]", operationKey);

        // Only two failures are mapped, each with the exception message as the body. An unknown
        // key becomes 404, and a RejectedExecutionException becomes 429 Too Many Requests. All
        // other exceptions propagate unchanged.
        try {
            noisyNeighbourService.startOperationAndWait(operationKey);
        } catch (NoSuchElementException e) {
            return Response.status(Response.Status.NOT_FOUND).entity(e.getMessage()).build();
        } catch (RejectedExecutionException e) {
            return Response.status(429).entity(e.getMessage()).build();
        }
        return Response.ok().build();
    }

    /**
     * Endpoint to allow for operations to be run many times at once.
     *
     * Returns immediately if the number of operations are already maxed out.
     */
    @POST
    @Path("/concurrent")
    public void startOperationAsync(
            @QueryParam("operationKey") String operationKey,
            @QueryParam("numberOfSimultaneousExecutions") @DefaultValue("1") int numberOfSimultaneousExecutions) {

        permissionEnforcer.enforceSystemAdmin();
        logger.info("Starting {} {}", operationKey, numberOfSimultaneousExecutions);

        // If numberOfSimultaneousExecutions is omitted, the query default makes it 1. An absent
        // operationKey arrives as null and is passed to the service unchanged.
        noisyNeighbourService.startOperationManyTimes(operationKey, numberOfSimultaneousExecutions);
    }

    @DELETE
    public void stopOperations(List<String> operationList) {
        permissionEnforcer.enforceSystemAdmin();

        logger.info("Stopping following operations: [{}]", operationList);

        // Takes the same JSON key list as startOperations, so a client can stop exactly the
        // operations it started.
        noisyNeighbourService.stopOperations(operationList);
    }

    @GET
    @Path("/running")
    public Set<String> getAllRunningOperations() {
        permissionEnforcer.enforceSystemAdmin();

        logger.debug("Getting all running operations");
        return noisyNeighbourService.getAllRunningOperations();
    }

    @DELETE
    @Path("/running")
    public void stopAllRunningOperations() {
        permissionEnforcer.enforceSystemAdmin();

        logger.debug("Stopping all running operations");
        // Unlike stopOperations, this endpoint needs no body and stops every running operation
        // regardless of who started it.
        noisyNeighbourService.stopAllRunningOperations();
    }
}
