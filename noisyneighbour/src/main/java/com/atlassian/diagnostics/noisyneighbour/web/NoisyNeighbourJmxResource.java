/*
 * Serves the platform MBean server over REST under /jmx to system admins. The root lists every
 * canonical object name. The search finds the one MBean whose canonical name contains every
 * comma-separated part of name and whose Count attribute has reached minCount, and returns all its
 * attributes as strings. It repeats the query every 500 ms while within its budget. More than one
 * match ends the call at once with status 300. No qualifying match ends it with NotFoundException.
 */
package com.atlassian.diagnostics.noisyneighbour.web;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.permission.PermissionEnforcer;
import com.sun.jersey.api.NotFoundException;

import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Path("/jmx")
@Controller
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public class NoisyNeighbourJmxResource {

    // The total retry budget: with BETWEEN_RETRIES, a new attempt only starts while less than 2000
    // ms have passed, as shouldRetry computes.
    private static final Duration RETRY_TIMEOUT = Duration.ofMillis(2500);
    private static final Duration BETWEEN_RETRIES = Duration.ofMillis(500);
    private static final int MULTIPLE_CHOICES_STATUS = 300;
    // Marks the long-running-timer MBeans, which have no Count: names containing it are refused,
    // and such MBeans are dropped from the candidates.
    private static final String LONG_RUNNING_TIMER_SPECIFIC_TAG = "subCategory=current";
    private final Logger logger = LoggerFactory.getLogger(NoisyNeighbourJmxResource.class);
    private final PermissionEnforcer permissionEnforcer;

    @Autowired
    public NoisyNeighbourJmxResource(@ComponentImport PermissionEnforcer permissionEnforcer) {
        this.permissionEnforcer = permissionEnforcer;
    }

    /**
     * Get all the MBeans canonical object names that exist
     *
     * @return a list of the MBeans canonical object names
     */
    @GET
    public List<String> getAllMBeanCanonicalObjectNames() {
        permissionEnforcer.enforceSystemAdmin();
        logger.debug("Getting all MBean canonical ObjectNames");
        // queryNames with two nulls returns every registered name; canonical names list their key
        // properties sorted by key.
        return ManagementFactory
                .getPlatformMBeanServer()
                .queryNames(null, null)
                .stream()
                .map(ObjectName::getCanonicalName)
                .collect(Collectors.toList());
    }

    /**
     * Get an MBean with a name that contains one or more elements of the name parameter
     *
     * @param name a string containing one or more known key-properties of an MBean, most obviously the Type
     *             comma-separated e.g. Type=Cache
     * @return a mapping of the MBean's attributes.
     * @throws Exception if the MBean cannot be found, or an error occurs whilst trying to get it's attributes
     */
    @GET
    @Path("/{name}")
    @Deprecated
    public Map<String, String> getOperation(@PathParam("name") String name) throws Exception {
        // Keeps the old path working with minCount 1, so it also needs a Count attribute of at
        // least 1 and uses the same retries.
        return getOperationWithSearch(name, 1);
    }

    /**
     * Get an MBean with a name that contains one or more elements of the name parameter
     *
     * @param name a string containing one or more known key-properties of an MBean, most obviously the Type
     *             comma-separated e.g. Type=Cache
     * @param minCount the minimum value the MBean's 'Count' attribute must reach
     * @return a mapping of the MBean's attributes.
     * @throws Exception if the MBean cannot be found, or an error occurs whilst trying to get it's attributes
     */
    @GET
    @Path("/search")
    public Map<String, String> getOperationWithSearch(@QueryParam("name") String name,
                            @DefaultValue("1") @QueryParam("minCount") int minCount) throws Exception {
        // The permission is checked before the name is validated, so the 400 replies below only
        // follow a passed check.
        permissionEnforcer.enforceSystemAdmin();

        validateMethodParameters(name);
        Instant startTime = Instant.now();

        do {
            // Queried afresh on each attempt, so MBeans registered while waiting are seen.
            final MBeanServer mBeanServer = ManagementFactory
                    .getPlatformMBeanServer();
            List<ObjectName> candidateMBeanObjectNames = getCandidateMBeanObjectNames(name, mBeanServer);

            if (!candidateMBeanObjectNames.isEmpty()) {
                if (candidateMBeanObjectNames.size() > 1) {
                    // More than one candidate is not retried: the call ends at once with status
                    // 300 and a body listing their canonical names.
                    throw new WebApplicationException(
                            Response.status(MULTIPLE_CHOICES_STATUS)
                                    .entity(candidateMBeanObjectNames
                                            .stream()
                                            .map(ObjectName::getCanonicalName)
                                            .collect(Collectors.toList())
                                    )
                                    .build()
                    );
                }
                ObjectName mBeanObjectName = candidateMBeanObjectNames.get(0);

                try {
                    // Count is read through toString, so Integer, Long or String values all parse
                    // if they fit in an int; any other value, or a missing attribute, lands in the
                    // catch.
                    int count = Integer.parseInt(mBeanServer.getAttribute(mBeanObjectName, "Count").toString());

                    if(count < minCount) {
                        // In a do-while, continue jumps to the condition, so shouldRetry still
                        // checks the budget and sleeps before the next attempt.
                        continue;
                    }
                } catch(Exception e) {
                    // Ends the call without a retry; the message keeps only the MBean's canonical
                    // name, not the cause.
                    throw new Exception(
                            "Was unable to verify the 'Count' attribute met the minimum, it probably doesn't exist on the MBean checked: " +
                            mBeanObjectName.getCanonicalName()
                    );
                }

                return getAttributes(name, mBeanServer, mBeanObjectName);
            }
        } while(this.shouldRetry(startTime));

        // Reached when every attempt found no candidate, or found one whose Count stayed below
        // minCount.
        throw new NotFoundException(
                "No MBean found that also met the minimum Count, searched with name: " + name);
    }

    // Reads each attribute listed in the MBean's info, one call at a time. Objects.toString turns
    // a null value into "null". Any attribute that fails fails the whole map, with a message
    // naming name and the MBean.
    private Map<String, String> getAttributes(String name, MBeanServer mBeanServer, ObjectName mBeanObjectName) throws Exception {
        Map<String, String> result = new HashMap<>();

        try {
            for (MBeanAttributeInfo attributeInfo : mBeanServer
                    .getMBeanInfo(mBeanObjectName)
                    .getAttributes()) {
                Object value = mBeanServer
                        .getAttribute(mBeanObjectName, attributeInfo.getName());

                result.put(attributeInfo.getName(), Objects.toString(value));
            }
            return result;
        } catch (Exception e) {
            throw new Exception("Failed to get attributes for: " + name + " was looking at the MBean: " +
                    mBeanObjectName.getCanonicalName());
        }
    }

    // Each comma-separated part must be a substring of the canonical name, in any order and not as
    // a whole property. So type=Cache,name=users matches d:name=users,type=Cache, and also
    // d:name=users,type=CacheManager.
    private List<ObjectName> getCandidateMBeanObjectNames(String name, MBeanServer mBeanServer) {
        return mBeanServer
                .queryNames(null, null)
                .stream()
                .filter(objectName ->
                        Arrays.stream(name.split(","))
                                .allMatch(keyProperty -> objectName.getCanonicalName().contains(keyProperty))
                )
                // Disregard the long running timer MBeans
                .filter(objectName -> !objectName.getCanonicalName().contains(LONG_RUNNING_TIMER_SPECIFIC_TAG))
                .collect(Collectors.toList());
    }

    private void validateMethodParameters(String name) {
        // A missing query parameter arrives as null; both null and empty end with 400 before any
        // MBean is queried.
        if(Objects.isNull(name) || name.isEmpty()) {
            throw new WebApplicationException(
                    Response.status(Response.Status.BAD_REQUEST)
                            .entity("The parameter 'name' is required to match against MBean object names")
                            .build()
            );
        }

        // Such MBeans would be filtered out of the candidates anyway, so the request is refused up
        // front with 400.
        if(name.contains(LONG_RUNNING_TIMER_SPECIFIC_TAG)) {
            throw new WebApplicationException(
                    Response.status(Response.Status.BAD_REQUEST)
                            .entity("Long running timer specific MBeans aren't supported because" +
                                    " they do not have a 'Count'attribute")
                            .build()
            );
        }
    }

    // Sleeps before returning true, so the caller retries at once. With 2500 and 500 ms, 1900 ms
    // elapsed sleeps and retries near 2400 ms, while 2100 ms stops. An interrupt during the sleep
    // propagates out of the request.
    private boolean shouldRetry(Instant startTime) throws InterruptedException {
        Duration timeTaken = Duration.between(startTime, Instant.now());
        Duration timeBudgetLeft = RETRY_TIMEOUT.minus(BETWEEN_RETRIES);
        if(timeTaken.compareTo(timeBudgetLeft) < 0) {
            TimeUnit.MILLISECONDS.sleep(BETWEEN_RETRIES.toMillis());
            return true;
        } else {
            return false;
        }
    }

}
