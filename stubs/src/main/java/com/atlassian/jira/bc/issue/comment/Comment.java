// Stand-in for a comment on an issue of the issue tracker.
package com.atlassian.jira.bc.issue.comment;

/**
 * A comment on an issue.
 */
public interface Comment {

    /**
     * @return the comment's id
     */
    Long getId();
}
