// Stand-in for the core library's ErrorQueuedTaskQueue.
package com.atlassian.core.task;

/**
 * A task queue that keeps the tasks that fail for the next flush.
 */
public class ErrorQueuedTaskQueue extends DefaultTaskQueue {

    @Override
    protected void failed(final Task task, final Exception e) {
        super.failed(task, e);
        addTask(task);
    }
}
