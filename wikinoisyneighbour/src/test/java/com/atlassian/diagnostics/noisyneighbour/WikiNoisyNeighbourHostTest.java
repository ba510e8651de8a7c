package com.atlassian.diagnostics.noisyneighbour;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperationRegister;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import standin.host.HostIndexManager;
import standin.host.HostWebInterfaceManager;
import standin.host.StandInHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WikiNoisyNeighbourHostTest extends HostTestBase {

    @Test
    void reindexRunsAReindexAndWaitsForIt() throws Exception {
        assertEquals(200, client.block("CONFLUENCE_REINDEX"));
        assertEquals(1, host.getComponent(HostIndexManager.class).getFinishedReindexes());
    }

    @Test
    void webPanelRendererRendersThePanelOfItsLocation() throws Exception {
        assertEquals(200, client.block("CONFLUENCE_WEB_PANEL_RENDERER"));
        assertEquals(1, host.getComponent(HostWebInterfaceManager.class).getRenderedPanels());
    }

    @Test
    void registrarAddsItsOperationsAtStartAndRemovesThemWhenTheHostStops() throws Exception {
        final NoisyNeighbourOperationRegister register;
        // A private host is used so that closing it does not affect the shared host of the other
        // tests.
        try (StandInHost ownHost = StandInHost.start()) {
            final String operations = new HostClient(ownHost).send("GET", HostClient.ADMIN, null).body();
            assertTrue(operations.contains("\"CONFLUENCE_REINDEX\"") && operations.contains("\"CONFLUENCE_WEB_PANEL_RENDERER\"")
                    && operations.contains("\"NOOP\""), operations);
            // The register is kept beyond the try block so its state can be read after the host
            // has stopped.
            register = ownHost.getComponent(NoisyNeighbourOperationRegister.class);
        }
        final Set<String> keys = register.getRegisteredOperations().stream()
                .map(NoisyNeighbourOperation::getKey).collect(Collectors.toSet());
        assertTrue(keys.contains("NOOP"), keys.toString());
        // Once the host has closed, only the wiki operations must be gone; NOOP is still
        // registered.
        assertFalse(keys.contains("CONFLUENCE_REINDEX") || keys.contains("CONFLUENCE_WEB_PANEL_RENDERER"), keys.toString());
    }
}
