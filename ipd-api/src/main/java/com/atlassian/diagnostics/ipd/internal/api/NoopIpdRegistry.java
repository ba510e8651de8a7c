/*
 * Registry that records nothing and measures nothing. It is the value IpdMeters starts with until
 * initRegistry replaces it. remove, removeAll and removeIf do nothing, get returns null, and the
 * typed accessors return shared no-op instances. Name and tags are ignored by every method.
 */
package com.atlassian.diagnostics.ipd.internal.api;

import com.atlassian.diagnostics.ipd.internal.api.meters.CounterMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.CustomMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.IpdMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.StatsMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.ValueMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.config.NoopMeterConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.function.Predicate;

import javax.annotation.Nullable;

public class NoopIpdRegistry implements IpdRegistry {

    private static final MeterKey NOOP_METER_KEY = new MeterKey("noop");

    @Override
    public void remove(final MeterKey meterKey) {
    }

    @Override
    public <T extends IpdMeter> T register(final MeterFactory<T> meterFactory,
                                           final String methodName,
                                           final MeterTag... meterTags) {
        // The factory is still called so the caller gets a meter of type T. The config always uses
        // the one fixed "noop" key, whatever the name and tags are.
        return meterFactory.createMetric(new NoopMeterConfig(NOOP_METER_KEY));
    }

    @Override
    @Nullable
    public IpdMeter get(final MeterKey meterKey) {
        // Nothing is ever stored, so no key can be resolved.
        return null;
    }

    @Override
    public void removeAll() {
    }

    @Override
    public void removeIf(final Predicate<IpdMeter> predicate) {

    }

    @Override
    public ValueMeter value(final String methodName, final MeterTag... meterTags) {
        return ValueMeter.NOOP_INSTANCE;
    }

    @Override
    public StatsMeter stats(final String methodName, final MeterTag... meterTags) {
        return StatsMeter.NOOP_INSTANCE;
    }

    @Override
    public CounterMeter counter(final String methodName, final MeterTag... meterTags) {
        return CounterMeter.NOOP_INSTANCE;
    }

    @Override
    public <T> CustomMeter<T> custom(final String methodName, final Class<T> mbeanClass,
                                     final MeterTag... meterTags) {
        try {
            // Needs a no-argument constructor. If the lookup or the call fails, the checked
            // reflection exception is wrapped in a RuntimeException.
            final T instance = mbeanClass.getDeclaredConstructor().newInstance();
            // Delegates to the object overload, so getMBeanObject returns this new instance while
            // update ignores its updater.
            return custom(methodName, instance, meterTags);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T> CustomMeter<T> custom(final String methodName, final T mbeanObject, final MeterTag... meterTags) {
        return new CustomMeter.Noop<>(mbeanObject);
    }
}
