// Stand-in for the scheduler library's Schedule.
package com.atlassian.scheduler.config;

import java.util.Date;

/**
 * When a job runs: first at a time, then, with an interval, again each interval.
 */
public final class Schedule {

    private final Date firstRunTime;
    private final long intervalInMillis;

    private Schedule(final Date firstRunTime, final long intervalInMillis) {
        this.firstRunTime = firstRunTime;
        this.intervalInMillis = intervalInMillis;
    }

    public static Schedule runOnce(final Date runTime) {
        return new Schedule(runTime, 0);
    }

    public static Schedule forInterval(final long intervalInMillis, final Date firstRunTime) {
        // A negative interval is kept here; the real library rejects it.
        return new Schedule(firstRunTime, intervalInMillis);
    }

    public Date getFirstRunTime() {
        return firstRunTime;
    }

    /**
     * @return the time between runs, 0 for a job that runs once
     */
    public long getIntervalInMillis() {
        return intervalInMillis;
    }
}
