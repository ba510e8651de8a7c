/*
 * Registers a noisy-neighbour operation as a service that runs a slow JQL query through the public
 * SearchService as the user named "admin". It passes a PagerFilter constructed with 10000 as its
 * page limit. getKey gives the identifier, which is also the suffix of the i18n description key.
 * execute brackets the search between JiraThreadLocalUtil preCall and postCall so the thread-local
 * context is opened before the search and cleaned up after it.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.search;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.jira.operations.jql.SlowJqlQueryOperation;
import com.atlassian.diagnostics.noisyneighbour.jira.operations.jql.StandardSlowJqlQuery;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.thread.JiraThreadLocalUtil;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.query.Query;
import com.atlassian.sal.api.message.I18nResolver;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class PublicApiSearchOperation implements NoisyNeighbourOperation {

    /**
     * Returned by getKey; the description is looked up under
     * "noisyneighbour.operation.description.PUBLIC_API_SEARCH".
     */
    private static final String KEY = "PUBLIC_API_SEARCH";

    private final I18nResolver i18nResolver;
    private final SearchService searchService;
    private final UserManager userManager;
    private final JiraThreadLocalUtil jiraThreadLocalUtil;

    @Autowired
    public PublicApiSearchOperation(@ComponentImport final I18nResolver i18nResolver,
                                    @JiraImport final SearchService searchService,
                                    @JiraImport(value = "com.atlassian.jira.user.util.UserManager") final UserManager userManager,
                                    @JiraImport final JiraThreadLocalUtil jiraThreadLocalUtil) {
        this.i18nResolver = i18nResolver;
        this.searchService = searchService;
        this.userManager = userManager;
        this.jiraThreadLocalUtil = jiraThreadLocalUtil;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        // Same prefix as the other operations, with this class's KEY appended.
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    public void execute() throws SearchException {
        // The user is resolved by name on every execute and passed to search as the searching
        // user.
        final ApplicationUser user = userManager.getUserByName("admin");
        // Built fresh per call with argument 0, the same query type and argument as the streaming
        // search operation.
        final Query query = new StandardSlowJqlQuery(0);

        // preCall is made outside the try, so postCall runs only once preCall has returned.
        jiraThreadLocalUtil.preCall();
        try {
            // The returned results are not kept; the call is made only for the work the search
            // performs.
            searchService.search(user, query, new PagerFilter(10000));
        } finally {
            // Runs whether search returns normally or throws SearchException, closing the context
            // opened by preCall.
            jiraThreadLocalUtil.postCall(Logger.getLogger(SlowJqlQueryOperation.class));
        }
    }
}
