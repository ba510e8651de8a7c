/*
 * Builds one JMX ObjectName per meter key at construction, in the fixed DOMAIN with a single name
 * property, and returns it unchanged.
 */
package com.atlassian.diagnostics.ipd.internal.api.meters.config;

import com.atlassian.diagnostics.ipd.internal.api.MeterKey;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Configuration of the no-op meters: an object name made from the meter key's name.
 */
public class NoopMeterConfig implements MeterConfig {

    private static final String DOMAIN = "com.atlassian.diagnostics.ipd";

    private final ObjectName objectName;

    public NoopMeterConfig(final MeterKey meterKey) {
        try {
            // quote escapes the name, so dots, commas or colons are allowed: db.connection.state
            // gives DOMAIN:name="db.connection.state".
            this.objectName = new ObjectName(DOMAIN, "name", ObjectName.quote(meterKey.getName()));
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public ObjectName getObjectName() {
        return objectName;
    }
}
