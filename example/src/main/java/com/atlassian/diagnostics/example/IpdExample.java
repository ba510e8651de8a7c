/*
 * Runs the IPD API against a NoopIpdRegistry. It installs a default config and four prefix
 * configs, then shows which of them apply to four meter names. Next it creates one meter of each
 * kind and prints what the registry hands back. Last, it lists the common metric names and runs
 * one good and one malformed JMX query. Every meter comes from the static registry set up first.
 */
package com.atlassian.diagnostics.example;

import com.atlassian.diagnostics.ipd.internal.api.IpdMeters;
import com.atlassian.diagnostics.ipd.internal.api.IpdRegistry;
import com.atlassian.diagnostics.ipd.internal.api.MeterKey;
import com.atlassian.diagnostics.ipd.internal.api.NoopIpdRegistry;
import com.atlassian.diagnostics.ipd.internal.api.meters.CounterMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.CustomMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.IpdMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.IpdValueAndStatsMeterWrapper;
import com.atlassian.diagnostics.ipd.internal.api.meters.StatsMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.ValueMeter;
import com.atlassian.diagnostics.ipd.internal.api.meters.config.ProductMeterConfigBuilder;
import com.atlassian.diagnostics.ipd.internal.spi.InstrumentQuery;
import com.atlassian.diagnostics.ipd.internal.spi.IpdMetricName;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Example of the IPD library: prefix configuration, the registry's meters, the common metric
 * names and JMX instrument queries.
 */
public final class IpdExample {

    private IpdExample() {
    }

    public static void main(final String[] args) {
        IpdMeters.initRegistry(new NoopIpdRegistry(), builder -> System.out.println("  default config"));
        // The empty prefix matches every name, so this config prints right after the default one
        // for all four names below.
        IpdMeters.addMeterConfig("", builder -> System.out.println("  config on \"\""));
        IpdMeters.addMeterConfig("db", builder -> System.out.println("  config on \"db\""));
        IpdMeters.addMeterConfig("db.connection", builder -> System.out.println("  config on \"db.connection\""));
        IpdMeters.addMeterConfig("http", builder -> System.out.println("  config on \"http\""));
        for (String name : new String[]{"db.connection.latency", "db.connections", "http.requests", "jvm.memory"}) {
            System.out.println("Configs for " + name + ":");
            // Prefixes match whole dot-separated parts and apply shortest first, as
            // MeterConfigurationsTest shows. db.connection.latency gets default, "", db and
            // db.connection. db.connections gets only default, "" and db, because connections is
            // not the part connection. http.requests gets default, "" and http. jvm.memory gets
            // only default and "".
            IpdMeters.meterConfig().evaluateConfig(new MeterKey(name), new ProductMeterConfigBuilder());
        }

        final IpdRegistry registry = IpdMeters.registry();
        final ValueMeter value = registry.value("db.connection.state");
        value.update(1L);
        final StatsMeter stats = registry.stats("http.requests");
        stats.update(250L);
        stats.update(2L, TimeUnit.SECONDS);
        final CounterMeter counter = registry.counter("db.connection.failures");
        counter.increment();
        // Built from the class: NoopIpdRegistryTest shows this yields a new AtomicLong holding 0,
        // and that a class with no no-argument constructor, such as Integer, throws.
        final CustomMeter<AtomicLong> fromClass = registry.custom("custom.class", AtomicLong.class);
        fromClass.update(AtomicLong::incrementAndGet);
        final CustomMeter<AtomicLong> fromObject = registry.custom("custom.object", new AtomicLong(42));
        final ValueMeter registered = registry.register(config -> new ValueMeter.Noop(), "registered");
        // The wrapper holds a stats meter and a value meter but is not itself an IpdMeter, so it
        // stays out of the arrays below and only its class name is printed.
        final IpdValueAndStatsMeterWrapper valueAndStats = registry.valueAndStatsMeter("db.connection.latency");
        final String[] names = {"value", "stats", "counter", "custom from a class", "custom from an object", "registered"};
        final IpdMeter[] meters = {value, stats, counter, fromClass, fromObject, registered};
        for (int i = 0; i < meters.length; i++) {
            // NoopIpdRegistryTest shows a custom meter stays disabled and a counter's key is named
            // noop whatever name is passed, so these lines need not echo the names used above.
            System.out.printf("%s meter: type=%s, key=%s, enabled=%s, objectName=%s%n", names[i], meters[i].getTypeId(),
                    meters[i].getMeterKey().getName(), meters[i].isEnabled(), meters[i].getObjectName());
        }
        // Prints 0 and 42: the no-op meter drops the incrementAndGet update on fromClass.
        System.out.println("Custom meters hold " + fromClass.getMBeanObject() + " and " + fromObject.getMBeanObject());
        System.out.println("Value and stats meter: " + valueAndStats.getClass().getSimpleName());

        System.out.println("Common IPD metric names: " + IpdMetricName.getCommonIpdMetricNames());

        // The pattern only matches beans whose sole key is type, so this prints a set holding
        // java.lang:type=Memory; init returns the query itself.
        final InstrumentQuery memory = new InstrumentQuery("memory", "java.lang:type=Memory*",
                new String[]{"HeapMemoryUsage"}).init();
        System.out.println("Query " + memory.getName() + " found " + memory.getObjectNames());
        // A name without a colon is no valid ObjectName; the test shows getObjectNames is then
        // null rather than empty, and null is what prints.
        final InstrumentQuery malformed = new InstrumentQuery("malformed", "no colon", new String[0]).init();
        System.out.println("Query " + malformed.getName() + " found " + malformed.getObjectNames());
    }
}
