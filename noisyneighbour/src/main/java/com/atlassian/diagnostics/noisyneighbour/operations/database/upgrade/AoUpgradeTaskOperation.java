/*
 * Restarts a separate plugin, identified by UPGRADE_PLUGIN_KEY, by disabling and then re-enabling
 * it through the PluginController, and terminate() disables it again. Unlike the other operations
 * here, it is exported under its own class rather than the NoisyNeighbourOperation interface.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.upgrade;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.PluginController;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(AoUpgradeTaskOperation.class)
public class AoUpgradeTaskOperation implements NoisyNeighbourOperation {
    private static final String OPERATION_KEY = "ACTIVE_OBJECTS_UPGRADE_TASK";
    /**
     * Key of the plugin being cycled; every controller call in this class targets this key only.
     */
    private static final String UPGRADE_PLUGIN_KEY = "com.atlassian.diagnostics.upgrade-task-plugin";
    private final PluginController pluginController;
    private final I18nResolver i18nResolver;

    @Autowired
    AoUpgradeTaskOperation(@ComponentImport PluginController pluginController,
                           @ComponentImport I18nResolver i18nResolver) {
        this.pluginController = pluginController;
        this.i18nResolver = i18nResolver;
    }

    @Override
    public String getKey() {
        return OPERATION_KEY;
    }

    @Override
    public String getLocalizedDescription() {
        // The lookup key is the shared prefix plus OPERATION_KEY, for example
        // noisyneighbour.operation.description.ACTIVE_OBJECTS_UPGRADE_TASK.
        return i18nResolver.getText("noisyneighbour.operation.description." + OPERATION_KEY);
    }

    @Override
    public void execute() throws Exception {
        // Disabling first means the enable that follows is a fresh start even when the plugin was
        // already enabled; an exception from either call propagates, since execute() declares
        // throws Exception.
        pluginController.disablePlugin(UPGRADE_PLUGIN_KEY);
        pluginController.enablePlugins(UPGRADE_PLUGIN_KEY);
    }

    @Override
    public void terminate() {
        // Leaves the cycled plugin disabled, with no re-enable afterwards.
        pluginController.disablePlugin(UPGRADE_PLUGIN_KEY);
    }
}
