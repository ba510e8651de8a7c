// Stand-in for the issue tracker's RemoveException.
package com.atlassian.jira.exception;

/**
 * Thrown when something can't be removed.
 */
public class RemoveException extends Exception {

    public RemoveException(final String message) {
        super(message);
    }
}
