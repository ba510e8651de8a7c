package com.atlassian.diagnostics.noisyneighbour.upgradetask;

import com.atlassian.diagnostics.noisyneighbour.HostClient;
import com.atlassian.diagnostics.noisyneighbour.HostTestBase;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.host.HostPluginController;
import standin.host.HostPluginSettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UpgradeTaskHostTest extends HostTestBase {

    private static final String OPERATION = "ACTIVE_OBJECTS_UPGRADE_TASK";
    private static final String VERSION_KEY = "noisy-neighbour-upgrade-task-model-version";

    @Test
    void operationRunsTheUpgradeTaskWithTheNextModelVersionEachTime() throws Exception {
        final PluginSettings settings = host.getComponent(PluginSettingsFactory.class).createGlobalSettings();
        // Two runs in a row expect the stored version to go from "2" to "3", so each run starts
        // from the previous value.
        for (String version : List.of("2", "3")) {
            final long start = System.nanoTime();
            assertEquals(200, client.block(OPERATION));
            // 1_000_000_000 ns is one second, the minimum duration of a blocking run.
            assertTrue(System.nanoTime() - start >= 1_000_000_000L);
            assertEquals(version, settings.get(VERSION_KEY));
        }
    }

    @Test
    void stoppingTheOperationLeavesThePluginDisabled() throws Exception {
        // The body is a JSON array holding the single operation key.
        client.send("DELETE", HostClient.ADMIN, "[\"" + OPERATION + "\"]");

        assertFalse(host.getComponent(HostPluginController.class).isPluginEnabled("com.atlassian.diagnostics.upgrade-task-plugin"));
    }

    @Test
    void modelVersionIsTheStoredOnePlusOneOncePerTask() {
        final HostPluginSettings settings = new HostPluginSettings();
        settings.put(VERSION_KEY, "5");
        final OneSecondUpgradeTask task = new OneSecondUpgradeTask(settings);

        assertEquals("6", task.getModelVersion().toString());
        // A second call still gives "6", not "7", so the increment happens once per task instance.
        assertEquals("6", task.getModelVersion().toString());
        assertEquals("6", settings.get(VERSION_KEY));

        settings.put(VERSION_KEY, "five");
        // A stored value of "five" cannot be parsed, so asking for the model version throws.
        assertThrows(NumberFormatException.class, new OneSecondUpgradeTask(settings)::getModelVersion);
    }
}
