// Stand-in for the issue tracker's ProjectManager.
package com.atlassian.jira.project;

import java.util.List;

/**
 * The projects of the issue tracker.
 */
public interface ProjectManager {

    /**
     * @return every project, by id
     */
    List<Project> getProjects();
}
