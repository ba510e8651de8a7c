// Stand-in for the scheduler library's JobId.
package com.atlassian.scheduler.config;

/**
 * A scheduled job's id.
 */
public record JobId(String id) {

    public static JobId of(final String id) {
        return new JobId(id);
    }
}
