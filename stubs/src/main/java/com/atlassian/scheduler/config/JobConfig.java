// Stand-in for the scheduler library's JobConfig.
package com.atlassian.scheduler.config;

import java.util.Date;

/**
 * What a job runs and when; each {@code with} gives a new config.
 */
public final class JobConfig {

    private final JobRunnerKey jobRunnerKey;
    private final RunMode runMode;
    private final Schedule schedule;

    private JobConfig(final JobRunnerKey jobRunnerKey, final RunMode runMode, final Schedule schedule) {
        this.jobRunnerKey = jobRunnerKey;
        this.runMode = runMode;
        this.schedule = schedule;
    }

    /**
     * @return a config for the runner's jobs, run locally and once, now
     */
    public static JobConfig forJobRunnerKey(final JobRunnerKey jobRunnerKey) {
        // Real JobConfig defaults to RUN_ONCE_PER_CLUSTER and an immediate run-once; here the mode
        // is RUN_LOCALLY.
        return new JobConfig(jobRunnerKey, RunMode.RUN_LOCALLY, Schedule.runOnce(new Date()));
    }

    public JobConfig withRunMode(final RunMode runMode) {
        return new JobConfig(jobRunnerKey, runMode, schedule);
    }

    public JobConfig withSchedule(final Schedule schedule) {
        return new JobConfig(jobRunnerKey, runMode, schedule);
    }

    public JobRunnerKey getJobRunnerKey() {
        return jobRunnerKey;
    }

    public Schedule getSchedule() {
        return schedule;
    }
}
