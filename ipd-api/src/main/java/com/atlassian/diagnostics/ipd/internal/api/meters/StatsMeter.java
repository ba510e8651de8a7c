package com.atlassian.diagnostics.ipd.internal.api.meters;

import java.util.concurrent.TimeUnit;

/**
 * Stats meter that can be used to implement a duration jmx bean
 */
public interface StatsMeter extends IpdMeter {
    /**
     * Define a simple no-op instance
     */
    StatsMeter NOOP_INSTANCE = new Noop();

    /**
     * Update with a new value.
     * Default simply forwards to {@link StatsMeter#update(long, TimeUnit)} with a {@link TimeUnit#MILLISECONDS} as the unit.
     * @param value - value in milliseconds
     */
    default void update(long value) {
        // A value without a unit is read as milliseconds. For example, update(1500) records 1.5
        // seconds.
        update(value, TimeUnit.MILLISECONDS);
    }

    /**
     * Update with a new value.
     * @param value - value
     * @param unit - unit of value - e.g. seconds or milliseconds
     */
    void update(long value, final TimeUnit unit);

    /**
     * Both update overloads end here and are discarded.
     */
    class Noop extends NoopMeter implements StatsMeter {
        @Override
        public void update(final long value, final TimeUnit unit) {
        }
    }
}
