/*
 * Finds the first project that holds any issue, takes that project's first issue, and runs it
 * through each reindex entry point of the injected indexing service before rebuilding the index
 * for the whole instance. The only state is the six injected collaborators, all checked for null
 * at construction. execute is one synchronous pass with no cancellation. When no project has
 * issues, it logs a warning and returns without touching the index.
 */
package com.atlassian.diagnostics.noisyneighbour.jira.operations.index;

import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.jira.bc.issue.comment.CommentService;
import com.atlassian.jira.exception.IssueNotFoundException;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.index.IssueIndexingService;
import com.atlassian.jira.issue.util.IssueObjectIssuesIterable;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.task.context.Contexts;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reindexes an issue of a project and its comments, then the whole instance.
 */
@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class IssueIndexManagerOperation implements NoisyNeighbourOperation {

    private static final Logger LOGGER = LoggerFactory.getLogger(IssueIndexManagerOperation.class);

    /**
     * Returned by getKey and appended to the i18n message key, so changing it also changes which
     * description text is looked up and the key named in the warning log.
     */
    private static final String KEY = "ISSUE_INDEX_MANAGER";

    private final CommentService commentService;
    private final I18nResolver i18nResolver;
    private final IssueIndexingService issueIndexingService;
    private final IssueManager issueManager;
    private final ProjectManager projectManager;
    private final UserManager userManager;

    @Autowired
    public IssueIndexManagerOperation(
            @JiraImport final CommentService commentService,
            @ComponentImport final I18nResolver i18nResolver,
            @JiraImport final IssueIndexingService issueIndexingService,
            @JiraImport final IssueManager issueManager,
            @JiraImport final ProjectManager projectManager,
            @JiraImport("com.atlassian.jira.user.util.UserManager") final UserManager userManager) {
        // Each collaborator is checked here, so a missing import fails with NullPointerException
        // while the component is wired, not partway through execute.
        this.commentService = Objects.requireNonNull(commentService);
        this.i18nResolver = Objects.requireNonNull(i18nResolver);
        this.issueIndexingService = Objects.requireNonNull(issueIndexingService);
        this.issueManager = Objects.requireNonNull(issueManager);
        this.projectManager = Objects.requireNonNull(projectManager);
        this.userManager = Objects.requireNonNull(userManager);
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        // The key is built from a fixed prefix plus KEY, for example
        // noisyneighbour.operation.description.ISSUE_INDEX_MANAGER.
        return i18nResolver.getText("noisyneighbour.operation.description." + KEY);
    }

    @Override
    @SuppressWarnings("checkstyle:linelength")
    public void execute() throws Exception {
        // Comments are later streamed as this user, so which comments get reindexed depends on
        // what the user named admin can see.
        final ApplicationUser admin = userManager.getUserByName("admin");
        // Projects are scanned in the order the manager returns them, and the scan stops at the
        // first one with a positive issue count, so later projects are never counted.
        final Optional<Project> project = projectManager.getProjects()
                .stream()
                .filter(p -> issueManager.getIssueCountForProject(p.getId()) > 0)
                .findFirst();
        // With no projects, or only empty ones, nothing is indexed, including no full reindex, and
        // no exception is thrown.
        if (!project.isPresent()) {
            LOGGER.warn("In order to use the {} operation, please ensure the instance has a Project and Issues", KEY);
            return;
        }

        // Loads the first issue id of the chosen project; if that id list is empty despite the
        // count, IssueNotFoundException propagates out of execute.
        final MutableIssue issue = issueManager.getIssueIdsForProject(project.get().getId())
                .stream()
                .findFirst()
                .map(issueManager::getIssueObject)
                .orElseThrow(() -> new IssueNotFoundException("Issue not found for project"));

        // Apply indexing service for single project, its issues, and comments
        issueIndexingService.reIndex(issue);
        // Passes the same single issue as a one-element list, which exercises the batch entry
        // point.
        issueIndexingService.reIndexIssueObjects(Collections.singletonList(issue));
        // Wraps the issue in an issues iterable and uses a null context, so this pass reports no
        // progress.
        issueIndexingService.reIndexIssues(new IssueObjectIssuesIterable(Collections.singletonList(issue)), Contexts.nullContext());
        // The comment stream is collected into a list first because reIndexComments takes a
        // collection.
        issueIndexingService.reIndexComments(commentService.streamComments(admin, issue)
                .collect(Collectors.toList()));
        // Then reindex all
        issueIndexingService.reIndexAll();

    }
}
