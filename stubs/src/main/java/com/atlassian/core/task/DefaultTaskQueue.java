// Stand-in for the core library's DefaultTaskQueue.
package com.atlassian.core.task;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task queue that logs and drops the tasks that fail.
 */
public class DefaultTaskQueue implements TaskQueue {

    private static final Logger logger = LoggerFactory.getLogger(DefaultTaskQueue.class);

    private final Queue<Task> tasks = new ConcurrentLinkedQueue<>();

    @Override
    public void addTask(final Task task) {
        tasks.add(task);
    }

    /**
     * Runs the tasks queued when the flush begins; one flush at a time.
     */
    @Override
    public synchronized void flush() {
        for (int left = tasks.size(); left > 0; left--) {
            final Task task = tasks.poll();
            try {
                task.execute();
            } catch (Exception e) {
                failed(task, e);
            }
        }
    }

    protected void failed(final Task task, final Exception e) {
        logger.error("Task {} failed", task, e);
    }
}
