package com.atlassian.diagnostics.ipd.internal.api.meters.config;

import javax.management.ObjectName;

/**
 * The configuration of an IPD meter.
 */
public interface MeterConfig {

    /**
     * @return the JMX object name the meter is published under
     */
    ObjectName getObjectName();
}
