/*
 * Runs a zero-row query on a connection taken straight from OfBiz's static ConnectionFactory for
 * the data source named defaultDS, as a load operation keyed CON_FACTORY_BASIC. It needs only the
 * I18nResolver, which supplies the description from the message key
 * noisyneighbour.operation.description.CON_FACTORY_BASIC.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.database.basic;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.sql.Connection;

import org.ofbiz.core.entity.ConnectionFactory;

@JiraComponent
@ExportAsService(NoisyNeighbourOperation.class)
public class ConnectionFactoryBasicQueryOperation implements NoisyNeighbourOperation {

    public static final String KEY = "CON_FACTORY_BASIC";
    private final I18nResolver i18nResolver;

    public ConnectionFactoryBasicQueryOperation(@ComponentImport I18nResolver i18nResolver) {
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
        // The connection is fetched by data source name on each call. Try-with-resources closes it
        // when the statement finishes or throws.
        try (Connection con = ConnectionFactory.getConnection("defaultDS")) {
            con.prepareStatement("SELECT TOP 0 0 COL_NAME").execute();
        }
    }
}
