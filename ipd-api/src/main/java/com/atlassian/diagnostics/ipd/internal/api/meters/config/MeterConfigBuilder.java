package com.atlassian.diagnostics.ipd.internal.api.meters.config;

/**
 * Builds the configuration of a meter; the prefix configs of
 * {@link com.atlassian.diagnostics.ipd.internal.api.MeterConfigurations} are applied to it.
 */
public class MeterConfigBuilder {
}
