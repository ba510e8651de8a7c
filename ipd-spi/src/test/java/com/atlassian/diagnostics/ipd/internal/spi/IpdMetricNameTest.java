package com.atlassian.diagnostics.ipd.internal.spi;

import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Checks how IpdMetricName turns metrics and their measure types into names.
 */
class IpdMetricNameTest {

    @Test
    void commonNamesListEachMetricsValueStatisticsAndCounterNamesInOrder() {
        final List<String> names = IpdMetricName.getCommonIpdMetricNames();

        // Each metric yields name.value, name.statistics and name.counter in that order, only for
        // the types it has: latency has two, and state and failures have one each.
        assertEquals(List.of("db.connection.latency.value", "db.connection.latency.statistics",
                "db.connection.state.value", "db.connection.failures.counter"), names.subList(0, 4));
        assertEquals(16, names.size());
    }

    @Test
    void absentNamesAreDropped() {
        final IpdMetricName all = new IpdMetricName("m", EnumSet.allOf(IpdMeasureType.class));
        final IpdMetricName none = new IpdMetricName("n", EnumSet.noneOf(IpdMeasureType.class));

        // none adds nothing though it is listed first; all three suffixes keep the order value,
        // statistics, counter.
        assertEquals(List.of("m.value", "m.statistics", "m.counter"),
                IpdMetricName.getMetricNames(List.of(none, all)).collect(Collectors.toList()));
    }
}
