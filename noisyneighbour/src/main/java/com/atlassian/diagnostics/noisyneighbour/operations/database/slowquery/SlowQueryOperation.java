/*
 * Base for the slow-query operations: it keeps the transaction executor factory for subclasses and
 * builds the description from the subclass's key, while getKey and execute are left to the
 * subclasses.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.database.slowquery;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.rdbms.TransactionalExecutorFactory;

/**
 * An operation that runs one deliberately slow database query.
 */
abstract class SlowQueryOperation implements NoisyNeighbourOperation {

    protected final TransactionalExecutorFactory executorFactory;
    private final I18nResolver i18nResolver;

    SlowQueryOperation(final TransactionalExecutorFactory executorFactory, final I18nResolver i18nResolver) {
        this.executorFactory = executorFactory;
        this.i18nResolver = i18nResolver;
    }

    @Override
    public String getLocalizedDescription() {
        // The i18n key ends in getKey(): a key k gives noisyneighbour.operation.description.k.
        return i18nResolver.getText("noisyneighbour.operation.description." + getKey());
    }
}
