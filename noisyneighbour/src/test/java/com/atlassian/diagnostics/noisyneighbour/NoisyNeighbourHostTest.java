/*
 * Checks the admin REST resource, the admin servlet page and the JMX resource through the shared
 * client. It covers listing, starting and stopping operations, blocking runs, and refusal of
 * anonymous callers. Before the tests, a Probe MBean is registered on the platform MBean server,
 * giving the JMX resource a known bean whose Count is 5; it is unregistered after them. After each
 * test, a DELETE on the running path stops every operation, so one test's leftovers never appear
 * in the next test's running list.
 */
package com.atlassian.diagnostics.noisyneighbour;

import java.lang.management.ManagementFactory;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.management.ObjectName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NoisyNeighbourHostTest extends HostTestBase {

    private static final String JMX = "/rest/noisyneighbour/1.0/jmx";

    /**
     * An MBean with the Count attribute that the JMX resource checks.
     */
    public interface ProbeMBean {
        int getCount();
    }

    /**
     * Under the standard MBean naming rule, a class implementing an interface named after it plus
     * MBean, the server exposes getCount as the read-only attribute Count, always 5.
     */
    public static class Probe implements ProbeMBean {
        @Override
        public int getCount() {
            return 5;
        }
    }

    @BeforeAll
    static void registerProbe() throws Exception {
        // Registering the same ObjectName twice throws, so unregisterProbe must use the identical
        // name for the class to run again in the same JVM.
        ManagementFactory.getPlatformMBeanServer().registerMBean(new Probe(), new ObjectName("test:type=Probe"));
    }

    @AfterEach
    void stopOperations() throws Exception {
        client.send("DELETE", HostClient.ADMIN + "/running", null);
    }

    @AfterAll
    static void unregisterProbe() throws Exception {
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName("test:type=Probe"));
    }

    @Test
    void listsTheOperationsSortedByKeyForAdminsOnly() throws Exception {
        final String operations = client.send("GET", HostClient.ADMIN, null).body();

        // Sorting is shown by MEMORY_USE_OPERATION appearing before NOOP; the whole body is the
        // failure message.
        assertTrue(operations.indexOf("\"MEMORY_USE_OPERATION\"") < operations.indexOf("\"NOOP\""), operations);
        assertTrue(operations.contains("{\"key\":\"NOOP\",\"description\":\"Creates no load and runs until stopped\"}"));
        // Passing false leaves off the Authorization header, so the same listing is refused with
        // 401.
        assertEquals(401, client.send("GET", HostClient.ADMIN, null, false).statusCode());
    }

    @Test
    void startsListsAndStopsOperations() throws Exception {
        // The start still answers 204 with an unknown key in the list; the unknown key is skipped
        // and only NOOP runs.
        assertEquals(204, client.send("POST", HostClient.ADMIN, "[\"NOOP\",\"NO_SUCH\"]").statusCode());
        assertEquals("[\"NOOP\"]", client.running());

        client.send("DELETE", HostClient.ADMIN, "[\"NOOP\"]");
        assertEquals("[]", client.running());

        // Starting NOOP three times at once still lists the key only once.
        client.send("POST", HostClient.ADMIN + "/concurrent?operationKey=NOOP&numberOfSimultaneousExecutions=3", null);
        assertEquals("[\"NOOP\"]", client.running());
        // A blocking run of a key that is already running is refused with 429.
        assertEquals(429, client.block("NOOP"));
        client.send("DELETE", HostClient.ADMIN + "/running", null);
        assertEquals("[]", client.running());
    }

    @Test
    void blockingStartAnswersWhenTheOperationIsDone() throws Exception {
        final Path template = Path.of("template");
        // The file is relative to the working directory and is deleted first, so reading it
        // afterwards shows this run wrote it.
        Files.deleteIfExists(template);

        assertEquals(200, client.block("TEMPLATE_RENDERER"));
        assertTrue(Files.readString(template).contains("template-renderer-view"));
        assertEquals("[]", client.running());
        // Unlike the start list, which skips unknown keys, a blocking run of an unknown key
        // answers 404.
        assertEquals(404, client.block("NO_SUCH"));
    }

    @Test
    void adminPageShowsTheOperationsToAdminsAndSendsOthersToLogIn() throws Exception {
        final String page = "/plugins/servlet/noisyneighbour/admin";

        assertTrue(client.send("GET", page, null).body().contains("<td>NOOP</td><td>Creates no load"));
        final HttpResponse<String> anonymous = client.send("GET", page, null, false);
        // The anonymous request is redirected to the host's login page, not answered with 401.
        assertEquals(302, anonymous.statusCode());
        assertTrue(anonymous.headers().firstValue("Location").orElse("").startsWith(host.getBaseUrl() + "/login.jsp"));
    }

    @Test
    void jmxResourceFindsOneMBeanForAdminsOnly() throws Exception {
        assertTrue(client.send("GET", JMX, null).body().contains("java.lang:type=Runtime"));
        // name is matched against object names; with minCount 5 the Probe's Count of 5 qualifies,
        // and its attributes come back with values as strings.
        assertEquals("{\"Count\":\"5\"}", client.send("GET", JMX + "/search?name=type=Probe&minCount=5", null).body());
        assertEquals(200, client.send("GET", JMX + "/type=Probe", null).statusCode());
        // minCount 6 is above the Count of 5, so nothing is found and the answer is 404.
        assertEquals(404, client.send("GET", JMX + "/search?name=type=Probe&minCount=6", null).statusCode());
        // This name matches several MBeans, and more than one match gives 300.
        assertEquals(300, client.send("GET", JMX + "/search?name=type=MemoryPool", null).statusCode());
        // A search with no name, or with this name, is rejected with 400.
        assertEquals(400, client.send("GET", JMX + "/search", null).statusCode());
        assertEquals(400, client.send("GET", JMX + "/search?name=subCategory=current", null).statusCode());
        assertEquals(401, client.send("GET", JMX, null, false).statusCode());
        assertEquals(401, client.send("GET", JMX + "/search?name=type=Probe", null, false).statusCode());
        assertEquals(401, client.send("GET", JMX + "/type=Probe", null, false).statusCode());
    }
}
