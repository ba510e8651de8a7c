package com.atlassian.diagnostics.ipd.internal.spi;

import com.atlassian.annotations.ExperimentalApi;

/**
 * Each type adds its own suffix to the base name in IpdMetricName.
 */
@ExperimentalApi
public enum IpdMeasureType {
    /**
     * Statistics metric, published under the ".statistics" name
     */
    STATS,
    /**
     * Last value metric, published under the ".value" name
     */
    LAST_VALUE,

    /**
     * Counter metric, published under the ".counter" name
     */
    COUNTER,
}
