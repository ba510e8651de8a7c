// Stand-in for the scheduler library's SchedulerService.
package com.atlassian.scheduler;

import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;

/**
 * Runs jobs by their runners' keys, once or at an interval, until they are unscheduled.
 */
public interface SchedulerService {

    void registerJobRunner(JobRunnerKey jobRunnerKey, JobRunner jobRunner);

    void unregisterJobRunner(JobRunnerKey jobRunnerKey);

    /**
     * Schedules the job, in place of any job of the same id.
     */
    void scheduleJob(JobId jobId, JobConfig jobConfig) throws SchedulerServiceException;

    /**
     * Removes the job: it runs no more, and a run in progress is interrupted.
     */
    void unscheduleJob(JobId jobId);
}
