/*
 * Fills in the getNewConnectionAndHoldOntoIt hook of HighPoolUtilizationOperation using
 * ActiveObjects. It keeps a transaction open for the length of the inherited sleep and then runs
 * one query in it. getKey gives this variant its own fixed key; the sleep comes from the base
 * class.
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
@ExportAsService(NoisyNeighbourOperation.class)
public class ActiveObjectsHighPoolUtilizationOperation extends HighPoolUtilizationOperation {

    private final ActiveObjects activeObjects;

    @Autowired
    public ActiveObjectsHighPoolUtilizationOperation(
            @ComponentImport final I18nResolver i18nResolver,
            @ComponentImport("ao") final ActiveObjects activeObjects) {
        super(i18nResolver);
        this.activeObjects = activeObjects;
    }

    @Override
    public String getKey() {
        return "ACTIVE_OBJECTS_DB_POOL_HIGH_UTILIZATION";
    }

    @Override
    protected void getNewConnectionAndHoldOntoIt() {
        // sleep runs first inside the transaction, so the transaction is held open for its whole
        // length. The find afterwards issues a query within that transaction. Its result is
        // returned from executeInTransaction but not used by this method.
        activeObjects.executeInTransaction(() -> {
            sleep();
            return activeObjects.find(NoisyNeighbourEntity.class);
        });
    }
}
