// Stand-in for Active Objects' ActiveObjectsUpgradeTask.
package com.atlassian.activeobjects.external;

/**
 * An upgrade of a plugin's Active Objects model, run when the plugin is enabled and its model
 * version is newer than the one stored for the plugin.
 */
public interface ActiveObjectsUpgradeTask {

    /**
     * @return the model version that the upgrade brings
     */
    ModelVersion getModelVersion();

    /**
     * @param modelVersion the model version that the upgrade brings
     * @param activeObjects the entities' access
     */
    void upgrade(ModelVersion modelVersion, ActiveObjects activeObjects);
}
