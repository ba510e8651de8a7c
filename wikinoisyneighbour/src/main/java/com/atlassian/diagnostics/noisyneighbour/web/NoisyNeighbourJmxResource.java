/*
 * REST resource under /jmx that exposes platform MBeans to system administrators. getAllOperations
 * lists the canonical name of every registered MBean. getOperationWithSearch finds the first MBean
 * whose canonical name contains a given substring, waits until its Count attribute reaches
 * minCount, and returns a fixed set of metric attributes as strings. When no match meets minCount,
 * it polls every 500 ms until the two-second window ends, then answers not found.
 */
package com.atlassian.diagnostics.noisyneighbour.web;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.permission.PermissionEnforcer;
import com.sun.jersey.api.NotFoundException;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Path("/jmx")
@Controller
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class NoisyNeighbourJmxResource
{
    /**
     * Attributes copied into the search result; every one must be readable or the whole request
     * fails.
     */
    private final static List<String> DEFAULT_DROPWIZARD_METRIC_ATTRIBUTES =
            Arrays.asList("Count", "Mean", "Max", "Min", "DurationUnit");
    /**
     * Length of the polling window, measured from the first search attempt.
     */
    private final static long TIMEOUT_MS  = 2000;

    private final Logger logger = LoggerFactory.getLogger(NoisyNeighbourJmxResource.class);
    private final PermissionEnforcer permissionEnforcer;

    @Autowired
    public NoisyNeighbourJmxResource(@ComponentImport PermissionEnforcer permissionEnforcer)
    {
        this.permissionEnforcer = permissionEnforcer;
    }

    @GET
    public List<String> getAllOperations()
    {
        // The admin check runs before any MBean is touched.
        permissionEnforcer.enforceSystemAdmin();
        MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
        // Null name and query match every registered MBean.
        Set<ObjectName> nameSet = mBeanServer.queryNames(null, null);
        List<String> dtoNames = nameSet.stream().map(ObjectName::getCanonicalName).collect(Collectors.toList());
        logger.debug("Getting all operations");
        return dtoNames;
    }

    @GET
    @Path("/{name}")
    @Deprecated
    public Map<String, String> getOperation(@PathParam("name") String name) throws Exception
    {
        // The path form keeps its old behaviour by delegating with a minimum count of 1.
        return getOperationWithSearch(name, 1);
    }

    @GET
    @Path("/search")
    public Map<String, String> getOperationWithSearch(@QueryParam("name") String name,
                                                      @DefaultValue("1") @QueryParam("minCount") int minCount)
            throws Exception
    {
        permissionEnforcer.enforceSystemAdmin();
        long startTime = System.currentTimeMillis();
        // With minCount of zero or less there is no retry window, so the loop makes exactly one
        // attempt.
        long retryTimeoutMs = minCount > 0
                ? TIMEOUT_MS
                : 0;
        do {
            MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
            Optional<ObjectName> mBeanObjectName = mBeanServer
                    .queryNames(null, null)
                    .stream()
                    .filter(objectName -> objectName.getCanonicalName().contains(name))
                    .findFirst();

            if (mBeanObjectName.isPresent()) {
                // The Count value is parsed from its string form; an MBean without a numeric Count
                // attribute makes this throw out of the method.
                int count = Integer.parseInt(mBeanServer.getAttribute(mBeanObjectName.get(), "Count").toString());
                // Example: with minCount 3 and Count 2 the loop keeps polling, about four or five
                // attempts in the two seconds, until Count reaches 3.
                if (count >= minCount) {
                    Map<String, String> result = new HashMap<>();
                    try {
                        for (String attributeName : DEFAULT_DROPWIZARD_METRIC_ATTRIBUTES) {
                            Object value = mBeanServer.getAttribute(mBeanObjectName.get(), attributeName);
                            result.put(attributeName, Objects.toString(value));
                        }
                        return result;
                    } catch (Exception e) {
                        // Any failure reading an attribute becomes a plain Exception naming the
                        // searched text.
                        throw new Exception("Failed to get attributes for: " + name);
                    }
                }
            }
        } while (shouldRetry(startTime, retryTimeoutMs));

        // Reached when nothing matched, or when Count stayed below minCount until the window
        // closed.
        throw new NotFoundException(name);
    }

    private boolean shouldRetry(long startTime, long retryTimeoutMs) throws InterruptedException
    {
        // Each attempt is followed by a 500 ms sleep before the next one, so the last attempt can
        // start just under two seconds in.
        if (System.currentTimeMillis() - startTime < retryTimeoutMs) {
            // Didn't find the metric, but haven't timed out, so wait a bit and return true to retry
            Thread.sleep(500);
            return true;
        } else {
            return false;
        }
    }

}
