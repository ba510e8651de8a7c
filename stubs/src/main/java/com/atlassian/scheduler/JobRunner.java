// Stand-in for the scheduler library's JobRunner.
package com.atlassian.scheduler;

/**
 * Does the work of the jobs scheduled under its key.
 */
public interface JobRunner {

    JobRunnerResponse runJob(JobRunnerRequest request);
}
