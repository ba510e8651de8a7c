/*
 * Checks the order in which MeterConfigurations applies configs to a builder, by recording each
 * applied config's label in a shared list.
 */
package com.atlassian.diagnostics.ipd.internal.api;

import com.atlassian.diagnostics.ipd.internal.api.meters.config.ProductMeterConfigBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MeterConfigurationsTest {

    /**
     * Shared by every config lambda; evaluate clears it and returns it, so each assertion sees the
     * labels of one call only.
     */
    private final List<String> applied = new ArrayList<>();

    private List<String> evaluate(final MeterConfigurations configurations, final String name) {
        applied.clear();
        configurations.evaluateConfig(new MeterKey(name), new ProductMeterConfigBuilder());
        return applied;
    }

    @Test
    void appliesDefaultThenMatchingPrefixesFromShortestToLongest() {
        IpdMeters.initRegistry(new NoopIpdRegistry(), builder -> applied.add("default"));
        IpdMeters.addMeterConfig("a.b", builder -> applied.add("a.b"));
        IpdMeters.addMeterConfig("", builder -> applied.add(""));
        // Added in the order a.b, "", a, yet applied shortest first below.
        IpdMeters.addMeterConfig("a", builder -> applied.add("a"));

        assertEquals(List.of("default", "", "a", "a.b"), evaluate(IpdMeters.meterConfig(), "a.b.c"));
        // a.bc is not matched by a.b, because prefixes match whole dot-separated parts.
        assertEquals(List.of("default", "", "a"), evaluate(IpdMeters.meterConfig(), "a.bc"));
    }

    @Test
    void secondConfigOnOnePrefixReplacesTheFirst() {
        // A fresh instance has no default config, so only the added prefix can apply; the second
        // config on x.y replaces the first.
        final MeterConfigurations configurations = new MeterConfigurations()
                .addMeterConfig("x.y", builder -> applied.add("first"))
                .addMeterConfig("x.y", builder -> applied.add("second"));

        assertEquals(List.of("second"), evaluate(configurations, "x.y"));
        assertEquals(List.of(), evaluate(configurations, "x"));
    }
}
