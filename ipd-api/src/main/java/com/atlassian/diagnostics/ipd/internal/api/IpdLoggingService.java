package com.atlassian.diagnostics.ipd.internal.api;

import com.atlassian.diagnostics.ipd.internal.api.meters.IpdMeter;

/**
 * The label overload lets several streams share one meter key and still be told apart; the errored
 * flag marks values from failed flows.
 */
public interface IpdLoggingService {

    /**
     * Logs the metric
     *
     * @param meter the metric to be logged
     * @param errored indicate if a metric was calculated for an errored flow
     */
    void logMetric(IpdMeter meter, boolean errored);

    /**
     * Logs the metric
     *
     * @param meter the metric to be logged
     * @param label indicates that multiple "streams" share the same metric key and require additional dimensions
     * @param errored indicate if a metric was calculated for an errored flow
     */
    void logMetric(IpdMeter meter, String label, boolean errored);
}
