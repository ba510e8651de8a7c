package com.atlassian.diagnostics.ipd.internal.api.meters;

import com.atlassian.diagnostics.ipd.internal.api.MeterKey;
import com.atlassian.diagnostics.ipd.internal.api.meters.config.MeterConfig;
import com.atlassian.diagnostics.ipd.internal.api.meters.config.NoopMeterConfig;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.management.ObjectName;

/**
 * An interface for all IPD meters.
 */
public interface IpdMeter {

    /**
     * @return the meter type
     */
    String getTypeId();

    /**
     * @return the meter key
     */
    MeterKey getMeterKey();

    /**
     * @return the configuration for the meter
     */
    MeterConfig getConfig();

    /**
     * @return the jmx object name for the meter
     */
    ObjectName getObjectName();

    /**
     * Check if a meter is enabled
     * @return - true if enabled (note: a meter might be disabled in spite being set to enabled,
     * see {@link #disableUntilUpdate()})
     */
    boolean isEnabled();

    /**
     * Enable or disable a meter and the jmx bean registration.
     * @param enabled true to enable
     */
    void setEnabled(boolean enabled);

    /**
     * Disable the jmx bean and collection until metric is updated
     */
    void disableUntilUpdate();

    /**
     * Get the jmx attributes
     * @param all - true if mandatory and optional
     * @return a Map of attributes values by name
     */
    Map<String, Object> getAttributes(boolean all);

    /**
     * Clean up the instance state
     */
    void close();

    /**
     * Noop implementation for noop operations and testing
     */
    class NoopMeter implements IpdMeter {
        /**
         * All no-op meters share this key and config, so they cannot be told apart by key.
         */
        private static final MeterKey METER_KEY = new MeterKey("noop");
        private static final NoopMeterConfig CONFIG = new NoopMeterConfig(METER_KEY);

        @Override
        public String getTypeId() {
            return "noop";
        }

        @Override
        public MeterKey getMeterKey() {
            return METER_KEY;
        }

        @Override
        public MeterConfig getConfig() {
            return CONFIG;
        }

        @Override
        public ObjectName getObjectName() {
            // The name comes from the shared no-op config, so it is identical for every no-op
            // meter.
            return CONFIG.getObjectName();
        }

        @Override
        public boolean isEnabled() {
            // Always false, even after setEnabled(true), so callers that check this skip
            // collection.
            return false;
        }

        @Override
        public void setEnabled(final boolean enabled) {
        }

        @Override
        public void disableUntilUpdate() {

        }

        @Override
        public Map<String, Object> getAttributes(final boolean all) {
            // Returns an empty immutable map whatever the value of all; callers cannot add to it.
            return ImmutableMap.of();
        }

        @Override
        public void close() {
        }
    }
}
