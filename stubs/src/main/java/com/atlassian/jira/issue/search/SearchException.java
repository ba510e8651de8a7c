// Stand-in for the issue tracker's SearchException.
package com.atlassian.jira.issue.search;

/**
 * Thrown when a search fails.
 */
public class SearchException extends Exception {
}
