package com.atlassian.diagnostics.ipd.internal.api.meters;

/**
 * Counter meter to be used to implement a jmx counter(s).
 */
public interface CounterMeter extends IpdMeter {
    /**
     * Noop implementation.
     */
    CounterMeter NOOP_INSTANCE = new Noop();

    /**
     * Increment the metric by 1
     */
    default void increment() {
        // Implementations only need the long overload.
        increment(1L);
    }

    /**
     * Increments metric by value.
     * @param value to increment metric by
     */
    void increment(final long value);

    /**
     * Every increment is discarded, and isEnabled always returns false.
     */
    class Noop extends NoopMeter implements CounterMeter {
        @Override
        public void increment(final long value) {
        }
    }
}
