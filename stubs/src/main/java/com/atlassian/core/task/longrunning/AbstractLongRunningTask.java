// Stand-in for the core library's AbstractLongRunningTask.
package com.atlassian.core.task.longrunning;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named task that times itself: {@link #run()} starts the timer and {@link #stopTimer()} logs the
 * time taken.
 */
public abstract class AbstractLongRunningTask implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(AbstractLongRunningTask.class);

    private long startTime;

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        logger.debug("Task {} started", getName());
    }

    protected void stopTimer() {
        logger.info("Task {} ran for {} ms", getName(), System.currentTimeMillis() - startTime);
    }

    public abstract String getName();

    /**
     * @return the task's messages, or null for none
     */
    protected abstract ResourceBundle getResourceBundle();
}
