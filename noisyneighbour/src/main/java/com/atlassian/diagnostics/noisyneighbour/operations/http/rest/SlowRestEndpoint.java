/*
 * JAX-RS GET endpoint at /slow that holds the request thread for 65 seconds and then returns an
 * empty 200 in JSON or XML. Anonymous access is allowed. An interruption or other exception during
 * the wait is logged and answered with a 500.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.http.rest;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/slow")
public class SlowRestEndpoint {

    private static final Logger logger = LoggerFactory.getLogger(SlowRestEndpoint.class);

    @GET
    @AnonymousAllowed
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response getSlowResponse() {
        logger.debug("Executing expensive HTTP request");
        try {
            // 65000 ms is 65 seconds, so each request is held for longer than a full minute.
            Thread.sleep(65000);
            return Response.ok().build();
        } catch (Exception e) {
            logger.error("Execution failed", e);
            return Response.serverError().build();
        }
    }
}
