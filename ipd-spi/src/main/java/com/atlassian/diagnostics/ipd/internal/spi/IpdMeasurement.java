/*
 * Pairs one measured long value with the metric name it belongs to and the measure types it is
 * published as. The set is wrapped read-only, but it is only a view, so later changes to the
 * EnumSet passed in still show through.
 */
package com.atlassian.diagnostics.ipd.internal.spi;

import com.atlassian.annotations.ExperimentalApi;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import javax.annotation.Nonnull;

@ExperimentalApi
public class IpdMeasurement {
    private final Set<IpdMeasureType> measureTypes;
    private final IpdMetricName ipdMetricName;
    private final long value;

    public IpdMeasurement(@Nonnull EnumSet<IpdMeasureType> measureTypes, @Nonnull IpdMetricName ipdMetricName, @Nonnull long value) {
        this.measureTypes = Collections.unmodifiableSet(measureTypes);
        this.ipdMetricName = ipdMetricName;
        this.value = value;
    }

    public Set<IpdMeasureType> getTypes() {
        return measureTypes;
    }

    public IpdMetricName getIpdMetricName() {
        return ipdMetricName;
    }

    public long getValue() {
        return value;
    }
}
