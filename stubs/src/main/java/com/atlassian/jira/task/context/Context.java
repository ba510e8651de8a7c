// Stand-in for the issue tracker's task Context.
package com.atlassian.jira.task.context;

/**
 * Where a long task reports its progress.
 */
public interface Context {
}
