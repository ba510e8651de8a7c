/*
 * Pairs one stats meter with one value meter as given, in final fields, with no accessors and no
 * null checks.
 */
package com.atlassian.diagnostics.ipd.internal.api.meters;

/**
 * Wraps the stats and value meters of one name and tags.
 */
public class IpdValueAndStatsMeterWrapper {

    private final StatsMeter statsMeter;
    private final ValueMeter valueMeter;

    public IpdValueAndStatsMeterWrapper(final StatsMeter statsMeter, final ValueMeter valueMeter) {
        this.statsMeter = statsMeter;
        this.valueMeter = valueMeter;
    }
}
