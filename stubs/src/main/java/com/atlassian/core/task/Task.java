// Stand-in for the core library's Task.
package com.atlassian.core.task;

/**
 * A unit of work that a task queue runs.
 */
public interface Task {

    void execute() throws Exception;
}
