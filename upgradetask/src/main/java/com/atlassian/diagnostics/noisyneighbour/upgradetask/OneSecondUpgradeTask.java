package com.atlassian.diagnostics.noisyneighbour.upgradetask;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A sample AO upgrade task, emulating a long-running operation.
 * This should be used carefully if deployed in an non-testing instance.
 */
public class OneSecondUpgradeTask implements ActiveObjectsUpgradeTask { //NOPMD This is ok for test purposes
    private static final Logger logger = LoggerFactory.getLogger(OneSecondUpgradeTask.class);

    private static final int ONE_SECOND = 1000; // ms
    /**
     * Used when nothing is persisted yet, so the first returned model version is 2.
     */
    private static final String STARTING_MODEL_VERSION = "1";
    private static final String MODEL_VERSION_PLUGIN_KEY = "noisy-neighbour-upgrade-task-model-version";

    private final PluginSettingsFactory pluginSettingsFactory;
    /**
     * Cached so later getModelVersion calls don't increment and persist again; null means not yet
     * computed.
     */
    private String modelVersion = null;

    @Autowired
    public OneSecondUpgradeTask(@ComponentImport
                                PluginSettingsFactory pluginSettingsFactory) {
        this.pluginSettingsFactory = pluginSettingsFactory;
    }

    /**
     * On first call, this returns the persisted model version incremented by one (and stores it),
     * ensuring that the upgrade task is always processed. Later calls return the same value.
     * @return a {@link ModelVersion} created from the current or new modelVersion value
     */
    @Override
    public ModelVersion getModelVersion() {
        if (modelVersion == null) {
            modelVersion = getIncrementedPersistedModelVersion();
        }
        logger.info("Returning a model version of: {}", modelVersion);
        return ModelVersion.valueOf(modelVersion);
    }

    @Override
    public void upgrade(ModelVersion modelVersion, ActiveObjects activeObjects) {
        logger.info("Starting sleeping AO upgrade task");
        try {
            Thread.sleep(ONE_SECOND);
            logger.info("Finished sleeping AO upgrade task");
        } catch (InterruptedException e) {
            // The interruption is only logged, and the upgrade still returns normally.
            logger.error("Failed to sleep for the full {}ms", ONE_SECOND, e);
        }
    }

    /**
     * Reads the persisted model version from the global plugin settings (defaulting to the starting version),
     * increments it, persists the new value and returns it.
     */
    private String getIncrementedPersistedModelVersion() {
        final PluginSettings pluginSettings = pluginSettingsFactory.createGlobalSettings();
        String persistedModelVersion = (String) pluginSettings.get(MODEL_VERSION_PLUGIN_KEY);

        if (persistedModelVersion == null) {
            persistedModelVersion = STARTING_MODEL_VERSION;
        }

        // Example: a missing setting starts at "1" and is stored as "2", and a stored "2" becomes
        // "3". A non-numeric value throws NumberFormatException.
        persistedModelVersion = Integer.toString(Integer.parseInt(persistedModelVersion) + 1);
        // Persisted before returning so the next read starts from a higher version and the task
        // runs again.
        pluginSettings.put(MODEL_VERSION_PLUGIN_KEY, persistedModelVersion);
        return persistedModelVersion;
    }
}
