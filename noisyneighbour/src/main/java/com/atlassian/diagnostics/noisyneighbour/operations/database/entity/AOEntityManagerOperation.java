/*
 * Exercises the main ActiveObjects entity calls in one pass over NoisyNeighbourEntity. It creates
 * a row, reads it back by ID, then finds, counts and streams the table. Finally it removes rows
 * through both deleteWithSQL and delete. A debug log line comes before each call, so the log shows
 * which step was reached if one fails or stalls.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.entity;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import net.java.ao.DBParam;
import net.java.ao.EntityStreamCallback;
import net.java.ao.RawEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class AOEntityManagerOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(AOEntityManagerOperation.class);

    private static final String KEY = "AO_ENTITY_MANAGER";

    private final I18nResolver i18nResolver;
    private final ActiveObjects activeObjects;

    public AOEntityManagerOperation(@ComponentImport final I18nResolver i18nResolver,
                                    @ComponentImport("ao") final ActiveObjects activeObjects) {
        this.i18nResolver = i18nResolver;
        this.activeObjects = activeObjects;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    public void execute() {
        logger.debug("Creating new AO entity");
        // The empty DBParam array supplies no column values. The created entity's ID is reused by
        // the get below and the entity itself by the final delete.
        NoisyNeighbourEntity entity = activeObjects.create(NoisyNeighbourEntity.class, new DBParam[0]);
        logger.debug("Getting new AO entity");
        // The results of get, find and count are all discarded; only the calls to the database
        // matter.
        activeObjects.get(NoisyNeighbourEntity.class, entity.getID());
        logger.debug("Finding new AO entity");
        activeObjects.find(NoisyNeighbourEntity.class);
        logger.debug("Counting Noisy Neighbour entities");
        activeObjects.count(NoisyNeighbourEntity.class);
        logger.debug("Streaming AO entity");
        // The callback ignores every row, so streaming walks the table without keeping anything.
        activeObjects.stream(NoisyNeighbourEntity.class, new EntityStreamCallback<NoisyNeighbourEntity, Integer>() {
            @Override
            public void onRowRead(final NoisyNeighbourEntity entity) {
                // Do nothing
            }
        });
        logger.debug("Delete with SQL AO entities");
        // Criteria are passed as null with no parameters. The created entity is then also removed
        // through delete, so both delete paths are called on every run.
        activeObjects.deleteWithSQL(NoisyNeighbourEntity.class, null);
        logger.debug("Deleting new AO entity");
        activeObjects.delete(new RawEntity[]{entity});
        logger.debug("Finished executing");
    }
}
