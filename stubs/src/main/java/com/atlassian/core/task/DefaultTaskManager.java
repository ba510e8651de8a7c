// Stand-in for the core library's DefaultTaskManager.
package com.atlassian.core.task;

/**
 * Queues tasks on one task queue and runs them on flush.
 */
public class DefaultTaskManager {

    private final TaskQueue taskQueue;

    public DefaultTaskManager(final TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    public void addTask(final Task task) {
        taskQueue.addTask(task);
    }

    public void flush() {
        taskQueue.flush();
    }
}
