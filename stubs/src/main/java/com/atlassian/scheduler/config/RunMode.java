// Stand-in for the scheduler library's RunMode.
package com.atlassian.scheduler.config;

/**
 * Where a job runs.
 */
public enum RunMode {
    /**
     * Real RunMode also has RUN_ONCE_PER_CLUSTER.
     */
    RUN_LOCALLY
}
