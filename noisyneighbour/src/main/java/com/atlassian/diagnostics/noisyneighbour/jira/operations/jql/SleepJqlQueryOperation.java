/*
 * Supplies the simplest slow query to the base class's search loop: a StandardSlowJqlQuery with no
 * where clause, whose only cost is a sleep each time the query is turned into a string. The delay
 * is read from the slow-query property in milliseconds, defaulting to 5000. Nothing is created, so
 * the inherited terminate only stops the loop.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.jql;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.config.properties.PropertiesUtil;
import com.atlassian.jira.search.issue.IssueDocumentSearchService;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.thread.JiraThreadLocalUtil;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.query.Query;
import com.atlassian.sal.api.message.I18nResolver;

import org.springframework.beans.factory.annotation.Autowired;

@JiraComponent
@ExportAsService({NoisyNeighbourOperation.class})
public class SleepJqlQueryOperation extends SlowJqlQueryOperation {
    private static final String KEY = "SLEEP_JQL_QUERY";
    private static final String SLOW_JQL_QUERY_THRESHOLD
            = "jira.diagnostics.thresholds.slow-query-millis";
    private static final int DEFAULT_SLOW_JQL_QUERY_THRESHOLD
            = 5000;

    private final ApplicationProperties properties;
    private final I18nResolver i18nResolver;

    @Autowired
    public SleepJqlQueryOperation(
            @JiraImport final IssueDocumentSearchService issueDocumentSearchService,
            @JiraImport final JiraThreadLocalUtil jiraThreadLocalUtil,
            @JiraImport("com.atlassian.jira.user.util.UserManager") final UserManager userManager,
            @JiraImport("com.atlassian.jira.config.properties.ApplicationProperties") final ApplicationProperties properties,
            @ComponentImport final I18nResolver i18nResolver) {
        // Search, thread-local handling and the admin lookup all live in the base class.
        super(issueDocumentSearchService, jiraThreadLocalUtil, userManager);
        this.properties = properties;
        this.i18nResolver = i18nResolver;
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
    protected Query getSlowQuery() {
        // Read on every call, and the base class calls this once per execute, so a changed
        // property takes effect on the next run.
        final int delay = PropertiesUtil.getIntProperty(properties, SLOW_JQL_QUERY_THRESHOLD, DEFAULT_SLOW_JQL_QUERY_THRESHOLD);
        // The single-argument constructor passes a null clause, so the query has no where clause
        // and its cost is the sleep alone.
        return new StandardSlowJqlQuery(delay);
    }
}
