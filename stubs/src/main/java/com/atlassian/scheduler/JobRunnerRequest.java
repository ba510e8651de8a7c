// Stand-in for the scheduler library's JobRunnerRequest.
package com.atlassian.scheduler;

/**
 * One run of a job, as its runner gets it.
 */
public interface JobRunnerRequest {
}
