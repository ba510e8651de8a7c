/*
 * Runs a query that calls the database's sleep function through Active Objects inside a
 * transaction, keeping one connection busy on the database side until the query returns. The class
 * is registered under ACTIVE_OBJECTS_SLOW_DB_QUERY. The injected executorFactory is only handed to
 * the parent class, and activeObjects is kept for execute().
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.slowquery;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.operations.database.entity.NoisyNeighbourEntity;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.rdbms.TransactionalExecutorFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService({NoisyNeighbourOperation.class})
public class ActiveObjectsSlowQueryOperation extends SlowQueryOperation {
    private static final Logger logger = LoggerFactory.getLogger(ActiveObjectsSlowQueryOperation.class);

    private final ActiveObjects activeObjects;

    @Autowired
    public ActiveObjectsSlowQueryOperation(
            @ComponentImport TransactionalExecutorFactory executorFactory,
            @ComponentImport("ao") ActiveObjects activeObjects,
            @ComponentImport I18nResolver i18nResolver
    ) {
        // The parent receives the executor factory and the resolver; this class itself uses only
        // activeObjects.
        super(executorFactory, i18nResolver);
        this.activeObjects = activeObjects;
    }

    @Override
    public String getKey() {
        return "ACTIVE_OBJECTS_SLOW_DB_QUERY";
    }

    @Override
    public void execute() {
        try {
            logger.debug("Executing slow query with Active Objects");

            // The format call produces "select 1 as ID, sleep(10000) from dual". Aliasing the
            // constant to ID lets findWithSQL, which is told that "ID" is the key column, map the
            // single row to a NoisyNeighbourEntity with key 1.
            activeObjects.executeInTransaction(() ->
                    activeObjects.findWithSQL(
                            NoisyNeighbourEntity.class,
                            "ID",
                            String.format("select 1 as ID, sleep(%d) from dual", 10000)
                    )
            );
        } catch (Exception e) {
            // Every exception is logged and swallowed, including an SQL error from a database that
            // rejects this syntax, so the operation never fails outward.
            logger.error("Query execution failed", e);
        }
    }
}
