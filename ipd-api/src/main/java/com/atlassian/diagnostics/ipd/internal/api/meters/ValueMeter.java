package com.atlassian.diagnostics.ipd.internal.api.meters;

/**
 * Define an interface that will update a single long value.
 */
public interface ValueMeter extends IpdMeter {
    /**
     * Noop implementation for testing and disabling instead of stubbing
     */
    ValueMeter NOOP_INSTANCE = new Noop();

    /**
     * Update the value
     * @param value - sets a new value for the metric
     */
    void update(long value);

    /**
     * Every value is discarded; this shared instance holds no state.
     */
    class Noop extends NoopMeter implements ValueMeter {
        @Override
        public void update(final long value) {

        }
    }
}
