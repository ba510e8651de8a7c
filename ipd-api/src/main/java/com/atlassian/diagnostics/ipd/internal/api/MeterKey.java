/*
 * Wraps a meter name unchanged and defines no equals or hashCode, so two keys with one name are
 * compared by identity.
 */
package com.atlassian.diagnostics.ipd.internal.api;

/**
 * The key of an IPD meter: its name.
 */
public class MeterKey {

    private final String name;

    public MeterKey(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
