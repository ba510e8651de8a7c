package com.atlassian.diagnostics.ipd.internal.api;

import com.atlassian.diagnostics.ipd.internal.api.meters.config.MeterConfigBuilder;
import com.atlassian.diagnostics.ipd.internal.api.meters.config.ProductMeterConfigBuilder;

import java.util.function.Consumer;

/**
 * A container for IPD metrics.
 * This is a place to get access to the IPD registry and the meter configurations.
 * Each product needs to call {@code initRegistry} to set up the IPD registry and
 * the default configuration of its metrics.
 */
public final class IpdMeters {

    /**
     * Configuration API for IPD meters. This is where configuration can be updated to enable, disable or
     * override JMX configuration of IPD metrics.
     * The default configuration is supplied as a {@code Consumer<ProductMeterConfigBuilder>} in
     * {@link IpdMeters#initRegistry(IpdRegistry, Consumer)}.
     * Further configuration can be added using {@link IpdMeters#addMeterConfig}.
     * @see MeterConfigurations
     */
    private static final MeterConfigurations METER_CONFIGS = new MeterConfigurations();

    /**
     * Product metrics registry. Products can add their metrics using the registry directly.
     */
    private static volatile IpdRegistry ipdRegistry = new NoopIpdRegistry();

    /**
     * Only static access is intended; all state lives in the two static fields.
     */
    private IpdMeters() {
        // Do not instantiate this class
    }

    /**
     * Sets the registry and the default meter configuration.
     * @param registry registry to be used
     * @param productMeterConfigBuilderConsumer default configuration for IPD metrics, used to enable or disable
     *                                          and override JMX configuration of metrics.
     */
    public static void initRegistry(IpdRegistry registry, Consumer<ProductMeterConfigBuilder> productMeterConfigBuilderConsumer) {
        // Calling this again replaces the registry, but meters already handed out by the previous
        // registry stay bound to it.
        ipdRegistry = registry;
        // The default config is applied before any prefix config on every evaluation, so prefix
        // configs can override it.
        METER_CONFIGS.setDefaultConfig(productMeterConfigBuilderConsumer);
    }

    /**
     * Returns the {@link MeterConfigurations} instance that can be used to add IPD metrics configuration.
     * @return IPD meter configurations instance
     */
    public static MeterConfigurations meterConfig() {
        // Always the same instance, so configuration added here is shared across every registry
        // set through initRegistry.
        return METER_CONFIGS;
    }

    /**
     * Add a meter configuration to the global IPD meter configurations
     * @param prefix meter key prefix to be used to match one or more metrics
     * @param meterConfigBuilderConsumer meter configuration (see {@link MeterConfigBuilder})
     * @return the global meter configurations
     */
    public static MeterConfigurations addMeterConfig(final String prefix,
                                                     final Consumer<MeterConfigBuilder> meterConfigBuilderConsumer) {
        return METER_CONFIGS.addMeterConfig(prefix, meterConfigBuilderConsumer);
    }

    /**
     * Returns the global product IPD registry.
     * @return The IPD registry
     */
    public static IpdRegistry registry() {
        // Until initRegistry runs this is a NoopIpdRegistry, so early callers get inert meters
        // rather than null.
        return ipdRegistry;
    }

}
