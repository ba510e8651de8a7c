// Stand-in for the core library's TaskQueue.
package com.atlassian.core.task;

/**
 * Holds tasks until it is flushed.
 */
public interface TaskQueue {

    void addTask(Task task);

    /**
     * Runs the queued tasks, in order, on the calling thread.
     */
    void flush();
}
