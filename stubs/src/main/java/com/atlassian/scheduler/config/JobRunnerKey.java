// Stand-in for the scheduler library's JobRunnerKey.
package com.atlassian.scheduler.config;

/**
 * The key a job runner is registered by.
 */
public record JobRunnerKey(String key) {

    public static JobRunnerKey of(final String key) {
        return new JobRunnerKey(key);
    }
}
