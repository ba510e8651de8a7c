/*
 * Seeds a MonitoringService with sample alerts for three components, IT1, IT2 and IT3. The
 * constructor creates one monitor per component and defines four issues on each, storing them in a
 * shared map keyed like "IT2-1002". createTestData first checks whether those components already
 * have alerts. Only if none are found does it post fifty alerts per monitor, spaced at fixed
 * intervals that end at the current time, and then return that end time.
 */
package com.atlassian.diagnostics.internal.testdata;

import com.atlassian.diagnostics.Alert;
import com.atlassian.diagnostics.AlertCriteria;
import com.atlassian.diagnostics.AlertRequest;
import com.atlassian.diagnostics.AlertTrigger;
import com.atlassian.diagnostics.CallbackResult;
import com.atlassian.diagnostics.ComponentMonitor;
import com.atlassian.diagnostics.Issue;
import com.atlassian.diagnostics.MonitoringService;
import com.atlassian.diagnostics.PageCallback;
import com.atlassian.diagnostics.PageRequest;
import com.atlassian.diagnostics.PageSummary;
import com.atlassian.diagnostics.Severity;
import com.google.common.collect.ImmutableMap;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

public class DataService {
    private final MonitoringService monitoringService;

    private ComponentMonitor monitorIt1;
    private ComponentMonitor monitorIt2;
    private ComponentMonitor monitorIt3;

    /**
     * Filled only by initMonitor in the constructor. createTestData reads only "IT1-1001",
     * "IT2-1002" and "IT3-1003", so the 1004 issues get no alerts here.
     */
    private Map<String, Issue> issues;

    public DataService(MonitoringService monitoringService) {
        this.monitoringService = monitoringService;

        this.issues = new HashMap<>();
        monitorIt1 = initMonitor("IT1");
        monitorIt2 = initMonitor("IT2");
        monitorIt3 = initMonitor("IT3");
    }

    /**
     * IT1 always uses index 0 and IT2 always uses index 1, while IT3 cycles through all six
     * entries.
     */
    private static final AlertTrigger[] TRIGGERS = {
            new AlertTrigger.Builder().plugin("System", null).module("PluginSystemLifecycle.class").build(),
            new AlertTrigger.Builder().plugin("com.atlassian.plugin1", "1.2.3").build(),
            new AlertTrigger.Builder().plugin("com.atlassian.plugin2", "2.3.1").module("SomeClass.class").build(),
            new AlertTrigger.Builder().plugin("com.atlassian.plugin2", "2.3.5").module("SomeClass.class").build(),
            new AlertTrigger.Builder().plugin("com.atlassian.plugin3", "1.0.0").module("SomeClass.class").build(),
            new AlertTrigger.Builder().plugin("com.atlassian.plugin4", "1.0.0").module("SomeClass.class").build()
    };

    /**
     * Being synchronized makes a second call on this instance run its existence check only after
     * the first call has finished posting.
     */
    synchronized public Instant createTestData() {
        // abort if test data is already present
        PageCallback<Alert, Alert> callback = new PageCallback<Alert, Alert>() {
            private Alert latest;

            @Override
            public CallbackResult onItem(Alert item) {
                // Keeps the single item delivered and returns DONE, so the stream stops after one
                // alert; together with page size 1 this is enough to test for presence.
                this.latest = item;
                return CallbackResult.DONE;
            }

            @Override
            public Alert onEnd(PageSummary summary) {
                return latest;
            }
        };
        Alert latest = monitoringService.streamAlerts(AlertCriteria.builder()
                .componentIds("IT1", "IT2", "IT3")
                .build(), callback, PageRequest.ofSize(1));
        // Returns the timestamp of that stored alert and creates nothing new.
        if (latest != null) {
            // there is test data already
            return latest.getTimestamp();
        }

        final Instant latestTimestamp = Instant.now();  // latest date of the generated alarms
        // Offsets shrink to zero as i rises. For i=0, IT1 is at now−245 s, IT2 at now−1470 s and
        // IT3 at now−49 h. For i=49, all three fall on latestTimestamp.
        for (int i = 0; i < 50; ++i) {
            // On IT1 raise an low-severity alert action every 5 seconds
            Instant timestamp = latestTimestamp.minusSeconds((49 - i) * 5);
            // The same details map is shared by all three alerts built in one iteration.
            Map<String, String> details = ImmutableMap.of("details", "some-value-" + i);
            monitorIt1.alert(new AlertRequest.Builder(issues.get("IT1-1001"))
                    .timestamp(timestamp)
                    .trigger(TRIGGERS[0])
                    .details(() -> details)
                    .build());

            // On IT2 raise an warning alert every 30 seconds
            timestamp = latestTimestamp.minusSeconds((49 - i) * 30);
            monitorIt2.alert(new AlertRequest.Builder(issues.get("IT2-1002"))
                    .timestamp(timestamp)
                    .trigger(TRIGGERS[1])
                    .details(() -> details)
                    .build());

            // On IT3 raise an error every hour
            timestamp = latestTimestamp.minus(49 - i, ChronoUnit.HOURS);
            monitorIt3.alert(new AlertRequest.Builder(issues.get("IT3-1003"))
                    .timestamp(timestamp)
                    .trigger(TRIGGERS[i % 6])
                    .details(() -> details)
                    .build());

            try {
                // Fifty iterations add roughly 1.25 s in total.
                Thread.sleep(25);   // 25 msec
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping. Each later sleep then throws at
                // once, so the remaining alerts are posted without delay.
                Thread.currentThread().interrupt();
            }
        }
        return latestTimestamp;
    }

    private ComponentMonitor initMonitor(String componentId) {
        // For "IT1" the name key becomes "it1.component.name".
        ComponentMonitor monitor = monitoringService.createMonitor(componentId, componentId.toLowerCase() + ".component.name");
        issues.put(componentId + "-1001", defineIssue(monitor, 1001, Severity.INFO));
        issues.put(componentId + "-1002", defineIssue(monitor, 1002, Severity.WARNING));
        issues.put(componentId + "-1003", defineIssue(monitor, 1003, Severity.ERROR));
        issues.put(componentId + "-1004", defineIssue(monitor, 1004, Severity.ERROR));
        return monitor;
    }

    private Issue defineIssue(ComponentMonitor monitor, int id, Severity severity) {
        // For issue 1003 on IT3 this gives "it3.issue.1003.", followed by "summary" or
        // "description".
        String prefix = monitor.getComponent().getId().toLowerCase() + ".issue." + id + ".";
        return monitor.defineIssue(id)
                .severity(severity)
                .summaryI18nKey(prefix + "summary")
                .descriptionI18nKey(prefix + "description")
                .build();
    }
}
