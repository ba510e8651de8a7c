// Stand-in for the issue tracker's CommentService.
package com.atlassian.jira.bc.issue.comment;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;

import java.util.stream.Stream;

/**
 * The comments on issues.
 */
public interface CommentService {

    /**
     * @param user the user who reads them
     * @param issue an issue
     * @return the issue's comments, in order
     */
    Stream<Comment> streamComments(ApplicationUser user, MutableIssue issue);
}
