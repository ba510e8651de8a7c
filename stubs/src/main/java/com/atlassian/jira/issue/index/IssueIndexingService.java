// Stand-in for the issue tracker's IssueIndexingService.
package com.atlassian.jira.issue.index;

import com.atlassian.jira.bc.issue.comment.Comment;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.task.context.Context;

import java.util.Collection;

/**
 * Indexes issues and their comments.
 */
public interface IssueIndexingService {

    /**
     * @param issue an issue to index again
     */
    void reIndex(MutableIssue issue);

    /**
     * @param issues issues to index again
     */
    void reIndexIssueObjects(Collection<? extends MutableIssue> issues);

    /**
     * @param issues issues to index again
     * @param context where to report progress
     */
    void reIndexIssues(Iterable<? extends MutableIssue> issues, Context context);

    /**
     * @param comments comments to index again
     */
    void reIndexComments(Collection<? extends Comment> comments);

    /**
     * Indexes every issue and comment again.
     */
    void reIndexAll();
}
