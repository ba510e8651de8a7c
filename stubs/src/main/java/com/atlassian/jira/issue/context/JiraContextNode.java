// Stand-in for the issue tracker's JiraContextNode.
package com.atlassian.jira.issue.context;

/**
 * Where a custom field applies.
 */
public interface JiraContextNode {
}
