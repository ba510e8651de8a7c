/*
 * Keeps up to 200 Active Objects transactions open at once: the base class's execute submits
 * getNewConnectionAndHoldOntoIt to each of 200 pool threads, and each call opens a transaction and
 * sleeps 16 minutes inside it. A transaction ends only when the sleep finishes or terminate
 * interrupts it. getKey also forms the suffix of the description's i18n key.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.highutilization;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.operations.database.entity.NoisyNeighbourEntity;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService({NoisyNeighbourOperation.class})
public class ActiveObjectsHighPoolUtilizationOperation extends HighPoolUtilizationOperation {
    private final ActiveObjects activeObjects;

    @Autowired
    public ActiveObjectsHighPoolUtilizationOperation(@ComponentImport I18nResolver i18nResolver,
                                                     @ComponentImport("ao") ActiveObjects activeObjects) {
        super(i18nResolver);

        this.activeObjects = activeObjects;
    }

    @Override
    public String getKey() {
        return "ACTIVE_OBJECTS_DB_POOL_HIGH_UTILIZATION";
    }

    @Override
    void getNewConnectionAndHoldOntoIt() {
        activeObjects.executeInTransaction(() -> {
            sleep();
            // The find runs only after sleep returns, whether it ran its full time or was
            // interrupted; its result is discarded.
            return activeObjects.find(NoisyNeighbourEntity.class);
        });
    }
}
