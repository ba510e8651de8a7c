package com.atlassian.diagnostics.ipd.internal.api;

import com.atlassian.diagnostics.ipd.internal.api.meters.CounterMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.CustomMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.IpdMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.IpdValueAndStatsMeterWrapper;
import com.atlassian.diagnostics.ipd.internal.api.meters.StatsMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.ValueMeter;

import java.util.function.Predicate;

import javax.annotation.Nullable;

/**
 * IPD registry. Can be used to register and unregister IPD meters.
 */
public interface IpdRegistry {

    /**
     * Remove metric and unregister JMX bean.
     * @param meterKey key of the metric to be removed
     */
    void remove(MeterKey meterKey);

    /**
     * Register a metric created by the given factory
     * @param meterFactory factory instance
     * @param name meter name (typically method name of object class)
     * @param meterTags list of tags for the desired metric
     * @return an object instance of the IPD meter interface (created by meter factory)
     */
    <T extends IpdMeter> T register(MeterFactory<T> meterFactory, String name, MeterTag... meterTags);

    /**
     * Returns a meter by its {@link MeterKey}.
     * @param meterKey The meter's {@link MeterKey}
     * @return the meter, or null if the key cannot be resolved
     */
    @Nullable
    IpdMeter get(MeterKey meterKey);

    /**
     * Remove all metrics.
     */
    void removeAll();

    /**
     * Remove all metrics matching predicate.
     */
    void removeIf(Predicate<IpdMeter> predicate);

    /**
     * Returns a {@link IpdValueAndStatsMeterWrapper} for the supplied name and tags,
     * wrapping the stats and value meters of that name.
     * @param name meter name (typically method name of object class)
     * @param meterTags list of tags for the desired metric
     * @return a {@link IpdValueAndStatsMeterWrapper} instance
     */
    default IpdValueAndStatsMeterWrapper valueAndStatsMeter(String name, MeterTag... meterTags) {
        // Both meters use the same name and tags and differ only by meter type. Stats is requested
        // before value, and each call goes through the registry, so a registry may create or
        // return an existing meter for either.
        return new IpdValueAndStatsMeterWrapper(this.stats(name, meterTags), this.value(name, meterTags));
    }

    /**
     * Returns a {@link ValueMeter} for the supplied name and tags.
     * @param name meter name (typically method name of object class)
     * @param meterTags list of tags for the desired metric
     * @return a {@link ValueMeter} instance
     */
    ValueMeter value(final String name, final MeterTag... meterTags);

    /**
     * Returns a {@link StatsMeter} for the supplied name and tags.
     * @param name meter name (typically method name of object class)
     * @param meterTags list of tags for the desired metric
     * @return a {@link StatsMeter} instance
     */
    StatsMeter stats(final String name, final MeterTag... meterTags);

    /**
     * Returns a {@link CounterMeter} for the supplied name and tags.
     * @param name meter name (typically method name of object class)
     * @param meterTags list of tags for the desired metric
     * @return a {@link CounterMeter} instance
     */
    CounterMeter counter(final String name, final MeterTag... meterTags);

    /**
     * Returns a {@link CustomMeter} for the supplied name and tags.
     * @param name meter name (typically method name of object class)
     * @param mbeanClass class to use for the MBean object.
     * @param meterTags list of tags for the desired metric
     * @return a {@link CustomMeter} instance
     */
    <T> CustomMeter<T> custom(final String name, final Class<T> mbeanClass,
                              final MeterTag... meterTags);

    /**
     * Returns a {@link CustomMeter} for the supplied name and tags.
     * @param name meter name (typically method name of object class)
     * @param mbeanObject object to use as the MBean object. The same object is returned by {@link CustomMeter#getMBeanObject()}.
     * @param meterTags list of tags for the desired metric
     * @return a {@link CustomMeter} instance
     */
    <T> CustomMeter<T> custom(final String name, final T mbeanObject, final MeterTag... meterTags);
}
