/*
 * Counts all rows of the ClusteredJob entity through the OfBiz delegator interface, as a load
 * operation keyed OF_BIZ_DELEGATE_BASIC_COUNT. The injected OfBizDelegator exposes the lower-level
 * delegator used for the count. The description is resolved from
 * noisyneighbour.operation.description.OF_BIZ_DELEGATE_BASIC_COUNT.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.database.basic;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.jira.ofbiz.OfBizDelegator;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.sal.api.message.I18nResolver;

@JiraComponent
@ExportAsService(NoisyNeighbourOperation.class)
public class DelegatorInterfaceBasicCountQueryOperation implements NoisyNeighbourOperation {

    public static final String KEY = "OF_BIZ_DELEGATE_BASIC_COUNT";
    private final I18nResolver i18nResolver;
    private final OfBizDelegator ofBizDelegator;

    public DelegatorInterfaceBasicCountQueryOperation(
            @ComponentImport I18nResolver i18nResolver,
            @JiraImport OfBizDelegator ofBizDelegator) {
        this.i18nResolver = i18nResolver;
        this.ofBizDelegator = ofBizDelegator;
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
        // The returned count is discarded because the call exists only to issue the query. execute
        // finishes as soon as the delegator returns.
        ofBizDelegator.getDelegatorInterface().countAll("ClusteredJob");
    }
}
