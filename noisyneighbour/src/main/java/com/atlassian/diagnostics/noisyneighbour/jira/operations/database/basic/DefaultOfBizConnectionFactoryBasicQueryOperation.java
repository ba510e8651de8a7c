/*
 * Runs a zero-row query on a connection obtained from the DefaultOfBizConnectionFactory singleton,
 * as a load operation keyed DEFAULT_OFBIZ_CON_FACTORY_BASIC. Unlike the DatabaseAccessor variants,
 * nothing is injected for database access. Only the I18nResolver is injected, and it supplies the
 * description under noisyneighbour.operation.description.DEFAULT_OFBIZ_CON_FACTORY_BASIC.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.database.basic;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.jira.ofbiz.DefaultOfBizConnectionFactory;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.sql.Connection;

@JiraComponent
@ExportAsService(NoisyNeighbourOperation.class)
public class DefaultOfBizConnectionFactoryBasicQueryOperation implements NoisyNeighbourOperation {

    public static final String KEY = "DEFAULT_OFBIZ_CON_FACTORY_BASIC";
    private final I18nResolver i18nResolver;

    public DefaultOfBizConnectionFactoryBasicQueryOperation(@ComponentImport I18nResolver i18nResolver) {
        this.i18nResolver = i18nResolver;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description." + getKey());
    }

    @Override
    public void execute() throws Exception {

        // getInstance is called on every execution. Try-with-resources closes the connection after
        // the statement runs or throws.
        try (Connection con = DefaultOfBizConnectionFactory.getInstance().getConnection()) {
            con.prepareStatement("SELECT TOP 0 0 COL_NAME").execute();
        }
    }
}
