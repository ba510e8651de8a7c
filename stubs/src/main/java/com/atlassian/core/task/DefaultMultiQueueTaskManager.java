// Stand-in for the core library's DefaultMultiQueueTaskManager.
package com.atlassian.core.task;

import java.util.Map;

/**
 * Queues tasks on named task queues and runs them all on flush.
 */
public class DefaultMultiQueueTaskManager {

    private final Map<String, TaskQueue> queues;

    public DefaultMultiQueueTaskManager(final Map<String, TaskQueue> queues) {
        this.queues = queues;
    }

    public void addTask(final String queueName, final Task task) {
        queues.get(queueName).addTask(task);
    }

    public void flush() {
        queues.values().forEach(TaskQueue::flush);
    }
}
