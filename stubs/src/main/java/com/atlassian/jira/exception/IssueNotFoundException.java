// Stand-in for the issue tracker's IssueNotFoundException.
package com.atlassian.jira.exception;

/**
 * Thrown when an issue can't be found.
 */
public class IssueNotFoundException extends Exception {

    public IssueNotFoundException(final String message) {
        super(message);
    }
}
