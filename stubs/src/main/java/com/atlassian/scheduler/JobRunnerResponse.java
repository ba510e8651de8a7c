// Stand-in for the scheduler library's JobRunnerResponse.
package com.atlassian.scheduler;

/**
 * The outcome of a job's run.
 */
public final class JobRunnerResponse {

    private JobRunnerResponse() {
    }

    public static JobRunnerResponse success() {
        // Real responses can also be failed or aborted.
        return new JobRunnerResponse();
    }
}
