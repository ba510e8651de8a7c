/*
 * Runs a database read inside an Active Objects transaction, but first calls the inherited
 * sleep(), so the transaction and its connection stay held for as long as that call blocks. The
 * class is registered as a NoisyNeighbourOperation service under the key ACTIVE_OBJECTS_LEAK, and
 * its description comes from the parent class.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.leak;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.operations.database.entity.NoisyNeighbourEntity;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService({NoisyNeighbourOperation.class})
public class ActiveObjectsConnectionLeakOperation extends ConnectionLeakOperation {
    private static final Logger logger = LoggerFactory.getLogger(ActiveObjectsConnectionLeakOperation.class);

    private final ActiveObjects activeObjects;

    @Autowired
    public ActiveObjectsConnectionLeakOperation(
            @ComponentImport I18nResolver i18nResolver,
            @ComponentImport("ao") ActiveObjects activeObjects
    ) {
        super(i18nResolver);
        this.activeObjects = activeObjects;
    }

    @Override
    public String getKey() {
        return "ACTIVE_OBJECTS_LEAK";
    }

    @Override
    public void execute() {
        try {
            // executeInTransaction runs the whole callback in one transaction, and sleep() runs
            // first inside it, so the wait happens while the connection is checked out rather than
            // before one is taken.
            activeObjects.executeInTransaction(() -> {
                sleep();

                // find loads every NoisyNeighbourEntity row; the array goes back to
                // executeInTransaction, and execute() then discards it.
                return activeObjects.find(NoisyNeighbourEntity.class);
            });
        } catch (Exception e) {
            // Any exception is logged and swallowed here, including one from sleep() or from the
            // query, so callers of execute() never see a failure.
            logger.error("Query execution failed", e);
        }
    }
}
