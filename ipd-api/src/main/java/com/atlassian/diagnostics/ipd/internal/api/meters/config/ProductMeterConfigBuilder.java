package com.atlassian.diagnostics.ipd.internal.api.meters.config;

/**
 * The meter config builder a product hands to the default configuration and then to the prefix
 * configs.
 */
public class ProductMeterConfigBuilder extends MeterConfigBuilder {
}
