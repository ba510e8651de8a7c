// Stand-in for the issue tracker's IssueManager.
package com.atlassian.jira.issue;

import java.util.Collection;

/**
 * The issues of the issue tracker.
 */
public interface IssueManager {

    /**
     * @param projectId a project's id
     * @return the number of the project's issues
     */
    long getIssueCountForProject(Long projectId);

    /**
     * @param projectId a project's id
     * @return the ids of the project's issues, in order
     */
    Collection<Long> getIssueIdsForProject(Long projectId);

    /**
     * @param id an issue's id
     * @return the issue, or null when there is none of that id
     */
    MutableIssue getIssueObject(Long id);
}
