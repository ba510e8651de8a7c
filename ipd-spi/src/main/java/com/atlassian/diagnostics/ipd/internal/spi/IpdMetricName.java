/*
 * Names an IPD metric and derives its published names from its measure types: the base name plus
 * ".statistics", ".value" or ".counter" for each type present, with the others left null. The
 * shared metrics are declared as static instances and gathered in one list. The static helpers
 * flatten such a list into every published name it carries.
 */
package com.atlassian.diagnostics.ipd.internal.spi;

import com.atlassian.annotations.ExperimentalApi;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@ExperimentalApi
public class IpdMetricName {

    /**
     * Example: db.connection.latency with STATS and LAST_VALUE publishes
     * db.connection.latency.statistics and db.connection.latency.value, and its counter name stays
     * null.
     */
    public static IpdMetricName DB_CONNECTION_LATENCY =
            new IpdMetricName("db.connection.latency", EnumSet.of(IpdMeasureType.STATS, IpdMeasureType.LAST_VALUE));

    public static IpdMetricName DB_CONNECTION_STATE =
            new IpdMetricName("db.connection.state", EnumSet.of(IpdMeasureType.LAST_VALUE));

    public static IpdMetricName DB_CONNECTION_FAILURES =
            new IpdMetricName("db.connection.failures", EnumSet.of(IpdMeasureType.COUNTER));

    public static IpdMetricName DB_CONNECTION_POOL_IDLE =
            new IpdMetricName("db.connection.pool.numIdle", EnumSet.of(IpdMeasureType.STATS, IpdMeasureType.LAST_VALUE));

    public static IpdMetricName DB_CONNECTION_POOL_ACTIVE =
            new IpdMetricName("db.connection.pool.numActive", EnumSet.of(IpdMeasureType.STATS, IpdMeasureType.LAST_VALUE));

    public static IpdMetricName HTTP_CONNECTION_SESSIONS_ACTIVE =
            new IpdMetricName("http.connection.sessions.active", EnumSet.of(IpdMeasureType.STATS, IpdMeasureType.LAST_VALUE));

    public static IpdMetricName HTTP_CONNECTION_SESSIONS_RECENT =
            new IpdMetricName("http.connection.sessions.recent", EnumSet.of(IpdMeasureType.LAST_VALUE));

    public static IpdMetricName HTTP_REQUESTS =
            new IpdMetricName("http.requests", EnumSet.of(IpdMeasureType.STATS, IpdMeasureType.LAST_VALUE));

    public static IpdMetricName HTTP_CONNECTION_POOL_ACTIVE =
            new IpdMetricName("http.connection.pool.numActive", EnumSet.of(IpdMeasureType.LAST_VALUE));

    public static IpdMetricName HTTP_CONNECTION_POOL_IDLE =
            new IpdMetricName("http.connection.pool.numIdle", EnumSet.of(IpdMeasureType.LAST_VALUE));

    public static IpdMetricName HTTP_CONNECTION_POOL_MAX =
            new IpdMetricName("http.connection.pool.numMax", EnumSet.of(IpdMeasureType.LAST_VALUE));

    /**
     * Declared after the constants because static initializers run in textual order; placed
     * earlier, the list would hold nulls.
     */
    public static List<IpdMetricName> COMMON_IPD_METRIC_NAMES = Collections.unmodifiableList(Arrays.asList(
            DB_CONNECTION_LATENCY,
            DB_CONNECTION_STATE,
            DB_CONNECTION_FAILURES,
            DB_CONNECTION_POOL_IDLE,
            DB_CONNECTION_POOL_ACTIVE,
            HTTP_CONNECTION_SESSIONS_ACTIVE,
            HTTP_CONNECTION_SESSIONS_RECENT,
            HTTP_REQUESTS,
            HTTP_CONNECTION_POOL_ACTIVE,
            HTTP_CONNECTION_POOL_IDLE,
            HTTP_CONNECTION_POOL_MAX));

    private final String baseName;
    /**
     * Each derived name stays null unless the matching type is in the set given to the
     * constructor.
     */
    private String statisticsName = null;
    private String lastValueName = null;
    private String counterName = null;
    private final Set<IpdMeasureType> measureTypes;

    public IpdMetricName(String baseName, EnumSet<IpdMeasureType> measureTypes) {
        this.baseName = baseName;
        // This is a read-only view of the caller's EnumSet, so later changes to that set show here
        // but not in the names derived below.
        this.measureTypes = Collections.unmodifiableSet(measureTypes);
        if (measureTypes.contains(IpdMeasureType.STATS)) {
            statisticsName = baseName + ".statistics";
        }
        if (measureTypes.contains(IpdMeasureType.LAST_VALUE)) {
            lastValueName = baseName + ".value";
        }
        if (measureTypes.contains(IpdMeasureType.COUNTER)) {
            counterName = baseName + ".counter";
        }
    }

    @Nonnull
    public String getBaseName() {
        return baseName;
    }

    @Nullable
    public String getStatisticsName() {
        return statisticsName;
    }

    @Nullable
    public String getLastValueName() {
        return lastValueName;
    }

    @Nullable
    public String getCounterName() {
        return counterName;
    }

    @Nonnull
    public Set<IpdMeasureType> getMeasureTypes() {
        return measureTypes;
    }

    /**
     * The eleven common metrics yield sixteen names, because five of them carry two types and the
     * other six carry one.
     */
    public static List<String> getCommonIpdMetricNames() {
        return getMetricNames(COMMON_IPD_METRIC_NAMES)
                .collect(Collectors.toList());
    }

    /**
     * For each metric, emits the value, statistics and counter names in that order and drops the
     * nulls for absent types; for example, HTTP_REQUESTS gives http.requests.value and then
     * http.requests.statistics. It is protected, so it can be called from subclasses and from this
     * package.
     */
    protected static Stream<String> getMetricNames(List<IpdMetricName> metricNames) {
        return metricNames
                .stream()
                .flatMap(metric -> Stream
                        .of(metric.getLastValueName(), metric.getStatisticsName(), metric.getCounterName()))
                .filter(Objects::nonNull);
    }
}
