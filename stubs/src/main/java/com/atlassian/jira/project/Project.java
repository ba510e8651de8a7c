// Stand-in for the issue tracker's Project.
package com.atlassian.jira.project;

/**
 * A project of the issue tracker.
 */
public interface Project {

    /**
     * @return the project's id
     */
    Long getId();
}
