// Stand-in for the issue tracker's MutableIssue.
package com.atlassian.jira.issue;

/**
 * An issue of the issue tracker.
 */
public interface MutableIssue {

    /**
     * @return the issue's id
     */
    Long getId();
}
