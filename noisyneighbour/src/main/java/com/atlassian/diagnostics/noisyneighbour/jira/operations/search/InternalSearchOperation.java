/*
 * Registers a noisy-neighbour operation as a service that runs a slow JQL query through the
 * streaming issue document search as the user named "admin", loading one field per hit. getKey
 * supplies the identifier that also ends the i18n description key. execute builds the request,
 * opens the thread-local context with preCall, then reads every hit of the streamed response. The
 * stream is closed before postCall runs in the finally block.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.search;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.diagnostics.noisyneighbour.jira.operations.jql.SlowJqlQueryOperation;
import com.atlassian.diagnostics.noisyneighbour.jira.operations.jql.StandardSlowJqlQuery;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.search.issue.DocumentSearchRequest;
import com.atlassian.jira.search.issue.IssueDocumentSearchService;
import com.atlassian.jira.search.response.SearchStreamResponse;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.thread.JiraThreadLocalUtil;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.query.Query;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class InternalSearchOperation implements NoisyNeighbourOperation {

    private static final Logger logger = LoggerFactory.getLogger(InternalSearchOperation.class);
    /**
     * Returned by getKey and appended to the message prefix, so the description is looked up under
     * "noisyneighbour.operation.description.INTERNAL_SEARCH".
     */
    private static final String KEY = "INTERNAL_SEARCH";

    /**
     * The same constant both names the single field in fieldsToLoad and reads it back from each
     * hit, so the request and the read stay in step.
     */
    private final static String FIELD_NAME = "foo";

    private final I18nResolver i18nResolver;
    private final IssueDocumentSearchService issueDocumentSearchService;
    private final UserManager userManager;
    private final JiraThreadLocalUtil jiraThreadLocalUtil;

    @Autowired
    public InternalSearchOperation(@ComponentImport final I18nResolver i18nResolver,
                                   @JiraImport final IssueDocumentSearchService issueDocumentSearchService,
                                   @JiraImport(value = "com.atlassian.jira.user.util.UserManager") final UserManager userManager,
                                   @JiraImport final JiraThreadLocalUtil jiraThreadLocalUtil) {
        this.i18nResolver = i18nResolver;
        this.issueDocumentSearchService = issueDocumentSearchService;
        this.userManager = userManager;
        this.jiraThreadLocalUtil = jiraThreadLocalUtil;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        // Shares the prefix with the other operations; only the KEY suffix differs.
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    public void execute() throws SearchException {
        // A fresh query object is built on every execute, with argument 0.
        final Query query = new StandardSlowJqlQuery(0);
        // Looked up by name on each call and passed as the searcher of the request.
        final ApplicationUser user = userManager.getUserByName("admin");
        final DocumentSearchRequest request = DocumentSearchRequest.builder()
                .jqlQuery(query)
                .searcher(user)
                .fieldsToLoad(List.of(FIELD_NAME))
                .build();
        // preCall happens before the search starts and postCall sits in finally, so the
        // thread-local setup is always paired with cleanup, whether the search returns, throws
        // SearchException or fails while the stream is read.
        jiraThreadLocalUtil.preCall();
        logger.debug("Start internal search operation");
        // try-with-resources closes the response when reading ends or fails; the collected list is
        // discarded, and only building it matters.
        try (SearchStreamResponse response = issueDocumentSearchService.searchStream(request)) {
            // Consume the whole stream so every hit's field is actually loaded
            response
                    .getHits()
                    .map(h -> h.getDocument().getString(FIELD_NAME).orElse(null))
                    .toList();
        } finally {
            // Runs after the response has been closed, ending the context opened by preCall.
            jiraThreadLocalUtil.postCall(org.apache.log4j.Logger.getLogger(SlowJqlQueryOperation.class));
        }
    }
}
