/*
 * Runs one search over and over on the calling thread until terminate sets the cancel flag. The
 * request is built once per execute as the user named admin, with the query supplied by the
 * subclass. Each round does a search, a log line and a one-second pause. A SearchException is
 * logged and the loop continues, while an interrupt during the pause ends execute with
 * InterruptedException.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.jql;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.search.Document;
import com.atlassian.jira.search.issue.DocumentSearchRequest;
import com.atlassian.jira.search.issue.IssueDocumentSearchService;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.thread.JiraThreadLocalUtil;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic operation that repeatedly performs a JQL query that takes significant time to complete (eg. several seconds),
 * until it is terminated. The slow query itself is supplied by subclasses.
 */
public abstract class SlowJqlQueryOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(SlowJqlQueryOperation.class);

    private final IssueDocumentSearchService issueDocumentSearchService;
    private final JiraThreadLocalUtil jiraThreadLocalUtil;
    private final UserManager userManager;

    /**
     * Volatile so that a terminate on another thread is seen by the loop at its next check.
     */
    private volatile boolean cancelled = false;

    public SlowJqlQueryOperation(
            final IssueDocumentSearchService issueDocumentSearchService,
            final JiraThreadLocalUtil jiraThreadLocalUtil,
            final UserManager userManager) {
        this.issueDocumentSearchService = issueDocumentSearchService;
        this.jiraThreadLocalUtil = jiraThreadLocalUtil;
        this.userManager = userManager;
    }

    @Override
    public void execute() throws InterruptedException {
        int executionCount = 0;

        // getSlowQuery runs here exactly once, so its side effects happen before the first search,
        // and an exception it throws leaves execute without searching.
        final DocumentSearchRequest request = DocumentSearchRequest.builder()
                .searcher(userManager.getUserByName("admin"))
                .jqlQuery(getSlowQuery())
                .build();
        // One default pager is reused for every round.
        final PagerFilter<Document> pager = new PagerFilter<>();

        // Reset on each execute, so an operation that was terminated can be run again.
        this.cancelled = false;

        // The flag is checked only between rounds, so after terminate the current search and its
        // one-second pause still finish.
        while (!this.cancelled) {
            // required to satisfy IssueDocumentSearchService.search threadLocal requirements
            jiraThreadLocalUtil.preCall();

            try {
                issueDocumentSearchService.search(request, pager);
            } catch (SearchException e) {
                // Only SearchException is caught; other runtime exceptions still pass through the
                // finally block and then end execute.
                logger.error("Error executing slow JQL search query", e);
            } finally {
                // required to satisfy IssueDocumentSearchService.search threadLocal requirements
                jiraThreadLocalUtil.postCall(org.apache.log4j.Logger.getLogger(SlowJqlQueryOperation.class));
                // Incremented in finally, so failed searches are counted too.
                executionCount++;

                logger.debug("Completed [{}] slow JQL search queries", executionCount);

                // Limits the loop to one search start per second plus the search time; an
                // interrupt here ends execute with the declared InterruptedException.
                TimeUnit.SECONDS.sleep(1);
            }
        }
    }

    /**
     * Called once per execute; implementations that create resources release them in terminate.
     */
    protected abstract Query getSlowQuery();

    @Override
    public void terminate() {
        // Only sets the flag and does not interrupt a search that is running.
        this.cancelled = true;
    }
}
