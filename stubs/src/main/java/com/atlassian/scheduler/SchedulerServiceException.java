// Stand-in for the scheduler library's SchedulerServiceException.
package com.atlassian.scheduler;

/**
 * A job could not be scheduled.
 */
public class SchedulerServiceException extends Exception {

    public SchedulerServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
