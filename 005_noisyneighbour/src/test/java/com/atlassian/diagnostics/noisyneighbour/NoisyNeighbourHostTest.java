package com.atlassian.diagnostics.noisyneighbour;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NoisyNeighbourHostTest {

    private static StandInHost host;
    private static HostClient client;

    @BeforeAll
    static void startHost() throws Exception {
        host = StandInHost.start();
        client = new HostClient(host);
    }

    @AfterAll
    static void stopHost() throws Exception {
        host.close();
    }

    @Test
    void listsTheOperationsSortedByKeyForAdminsOnly() throws Exception {
        final String operations = client.send("GET", HostClient.ADMIN, null).body();

        assertTrue(operations.indexOf("\"MEMORY_USE_OPERATION\"") < operations.indexOf("\"NOOP\""), operations);
        assertTrue(operations.contains("{\"key\":\"NOOP\",\"description\":\"Creates no load and runs until stopped\"}"));
        assertEquals(401, client.send("GET", HostClient.ADMIN, null, false).statusCode());
    }
}
