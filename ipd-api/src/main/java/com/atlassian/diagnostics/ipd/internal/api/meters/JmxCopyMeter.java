package com.atlassian.diagnostics.ipd.internal.api.meters;

/**
 * A meter that is updated on demand.
 */
public interface JmxCopyMeter extends IpdMeter {
    /**
     * Update the meter
     */
    void update();
}
