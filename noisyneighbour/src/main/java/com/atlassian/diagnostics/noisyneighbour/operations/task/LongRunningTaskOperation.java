/*
 * Runs a throwaway long-running task inline on the caller's thread as the diagnostic operation
 * keyed LONG_RUNNING_TASK_OPERATION. execute builds a new MyLongRunningTask on each call, so runs
 * share no task state. The call returns only after the task's 100 ms sleep ends or is interrupted.
 */
package com.atlassian.diagnostics.noisyneighbour.operations.task;

import com.atlassian.core.task.longrunning.AbstractLongRunningTask;
import com.atlassian.diagnostics.noisyneighbour.api.NoisyNeighbourOperation;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@ExportAsService(NoisyNeighbourOperation.class)
public class LongRunningTaskOperation implements NoisyNeighbourOperation {
    private static final Logger logger = LoggerFactory.getLogger(LongRunningTaskOperation.class);
    private static final String KEY = "LONG_RUNNING_TASK_OPERATION";

    private final I18nResolver i18nResolver;

    public LongRunningTaskOperation(@ComponentImport I18nResolver i18nResolver) {
        this.i18nResolver = i18nResolver;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getLocalizedDescription() {
        return i18nResolver.getText("noisyneighbour.operation.description.LONG_RUNNING_TASK_OPERATION");
    }

    @Override
    public void execute() {
        logger.debug("Executing LONG_RUNNING_TASK_OPERATION Operation tests");

        MyLongRunningTask longRunningTask = new MyLongRunningTask();

        // run is called directly instead of being handed to a thread, so execute blocks for the
        // whole sleep.
        longRunningTask.run();

        logger.debug("Finished testing LONG_RUNNING_TASK_OPERATION");
    }

    private static class MyLongRunningTask extends AbstractLongRunningTask {
        @Override
        public void run() {
            try {
                // super.run executes before the sleep. stopTimer sits in the finally block, so it
                // runs on every exit path, including an interrupted sleep.
                super.run();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Catching the exception cleared the interrupt flag, so it is set again here and
                // the caller can still see the interruption.
                Thread.currentThread().interrupt();
            } finally {
                stopTimer();
            }
        }

        protected ResourceBundle getResourceBundle() {
            return null;
        }

        public String getName() {
            return "myLongRunningTask";
        }
    }
}
