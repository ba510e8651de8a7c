/*
 * Queues short sleeping tasks on two kinds of task manager and flushes them, as the diagnostic
 * operation TASK_QUEUE_OPERATION. The instance creates two managers once and reuses them on every
 * execute call: a multi-queue manager built over a named map of two queues, and a single-queue
 * manager. Concurrent runs on the same instance therefore share these queues. Each run adds four
 * 150 ms tasks in total, two per manager, which queues 600 ms of sleeping.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.task;

import com.atlassian.core.task.DefaultMultiQueueTaskManager;
import com.atlassian.core.task.DefaultTaskManager;
import com.atlassian.core.task.DefaultTaskQueue;
import com.atlassian.core.task.ErrorQueuedTaskQueue;
import com.atlassian.core.task.Task;
import com.atlassian.core.task.TaskQueue;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.google.common.collect.ImmutableMap;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class TaskQueueOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(TaskQueueOperation.class);
    private static final String KEY = "TASK_QUEUE_OPERATION";

    private final I18nResolver i18nResolver;

    /**
     * The keys also serve as queue names. execute iterates these same keys when it adds tasks, so
     * each of the two queues receives exactly one task per run.
     */
    private final Map<String, TaskQueue> queues =
            ImmutableMap.of("DefaultTaskQueue", new DefaultTaskQueue(),
                    "ErrorQueuedTaskQueue", new ErrorQueuedTaskQueue());

    private final DefaultMultiQueueTaskManager multiQueueTaskManager = new DefaultMultiQueueTaskManager(queues);
    private final DefaultTaskManager defaultTaskManager = new DefaultTaskManager(new DefaultTaskQueue());

    public TaskQueueOperation(@ComponentImport I18nResolver i18nResolver) {
        this.i18nResolver = i18nResolver;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description.TASK_QUEUE_OPERATION");
    }

    @Override
    public void execute() {
        logger.debug("Executing TaskQueue Operation tests");

        // Test MultiQueueTaskManager
        logger.debug("Testing DefaultMultiQueueTaskManager, added {} queues", queues.keySet().size());
        queues.keySet().forEach(queueName -> multiQueueTaskManager.addTask(queueName, slowTask()));
        // The flush comes after the adds, so both queues already hold their task when they are
        // flushed.
        multiQueueTaskManager.flush();
        logger.debug("Finished testing DefaultMultiQueueTaskManager");

        // Test DefaultTaskManager
        logger.debug("Testing DefaultTaskManager, added 2 tasks");
        defaultTaskManager.addTask(slowTask());
        defaultTaskManager.addTask(slowTask());
        // Both tasks are added before this single flush, so it is called with two queued tasks.
        defaultTaskManager.flush();
        logger.debug("Finished testing DefaultTaskManager");

        logger.debug("Finished executing");
    }

    private Task slowTask() {
        // The intersection cast makes the lambda a serializable Task. The sleep's
        // InterruptedException is not caught, so Task's method must declare a checked exception
        // that covers it.
        return (Task & Serializable) () -> TimeUnit.MILLISECONDS.sleep(150);
    }
}
