package com.atlassian.diagnostics.ipd.internal.api;

import com.atlassian.diagnostics.ipd.internal.api.meters.IpdMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.config.MeterConfig;

/**
 * Creates an IPD meter from its configuration.
 *
 * @param <T> the type of meter created
 */
public interface MeterFactory<T extends IpdMeter> {

    /**
     * @param meterConfig configuration of the meter
     * @return the new meter
     */
    T createMetric(MeterConfig meterConfig);
}
