/*
 * JAX-RS resource at /rest-endpoints that exposes GET, POST, PUT and DELETE handlers. Each handler
 * sleeps for a fixed time (100, 200, 300 or 400 ms) and then returns an empty 200, so every HTTP
 * method has its own known latency. Every handler allows anonymous access. If the sleep throws,
 * including on interruption, the handler logs the error and returns 500.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.http.rest;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

@Controller
@Path("/rest-endpoints")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public class RestEndpoints {

    private static final Logger logger = LoggerFactory.getLogger(RestEndpoints.class);

    @GET
    @AnonymousAllowed
    public Response getGetResponse() {
        logger.debug("Executing 100ms HTTP GET request");
        try {
            // The sleep blocks the request-handling thread for its whole length. The broad catch
            // below also swallows InterruptedException without restoring the thread's interrupt
            // flag.
            Thread.sleep(100);
            return Response.ok().build();
        } catch (Exception e) {
            logger.error("Execution failed", e);
            return Response.serverError().build();
        }
    }

    @POST
    @AnonymousAllowed
    public Response getPostResponse() {
        logger.debug("Executing 200ms HTTP POST request");
        try {
            // Same pattern as GET, with a 200 ms delay.
            Thread.sleep(200);
            return Response.ok().build();
        } catch (Exception e) {
            logger.error("Execution failed", e);
            return Response.serverError().build();
        }
    }

    @PUT
    @AnonymousAllowed
    public Response getPutResponse() {
        logger.debug("Executing 300ms HTTP PUT request");
        try {
            // Same pattern, with a 300 ms delay.
            Thread.sleep(300);
            return Response.ok().build();
        } catch (Exception e) {
            logger.error("Execution failed", e);
            return Response.serverError().build();
        }
    }

    @DELETE
    @AnonymousAllowed
    public Response getDeleteResponse() {
        logger.debug("Executing 400ms HTTP DELETE request");
        try {
            // Same pattern, with the longest delay of the four, 400 ms.
            Thread.sleep(400);
            return Response.ok().build();
        } catch (Exception e) {
            logger.error("Execution failed", e);
            return Response.serverError().build();
        }
    }
}
