// Stand-in for the issue tracker's GlobalIssueContext.
package com.atlassian.jira.issue.context;

/**
 * Every issue of every project.
 */
public final class GlobalIssueContext implements JiraContextNode {

    private static final GlobalIssueContext INSTANCE = new GlobalIssueContext();

    private GlobalIssueContext() {
    }

    /**
     * @return the one global context
     */
    public static GlobalIssueContext getInstance() {
        return INSTANCE;
    }
}
