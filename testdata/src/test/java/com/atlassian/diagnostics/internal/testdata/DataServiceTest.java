/*
 * Checks that DataService fills an in-memory monitoring service with alerts for three components,
 * and that doing so a second time adds nothing. The alerts helper collects every alert for the
 * given component ids through a page callback. assertAlerts then expects 50 alerts per component,
 * checks that the first one carries the returned timestamp, and checks that all of them share one
 * severity and one set of plugin key and version pairs.
 */
package com.atlassian.diagnostics.internal.testdata;

import com.atlassian.diagnostics.Alert;
import com.atlassian.diagnostics.AlertCriteria;
import com.atlassian.diagnostics.CallbackResult;
import com.atlassian.diagnostics.MonitoringService;
import com.atlassian.diagnostics.PageCallback;
import com.atlassian.diagnostics.PageRequest;
import com.atlassian.diagnostics.PageSummary;
import com.atlassian.diagnostics.Severity;
import com.atlassian.diagnostics.internal.InMemoryMonitoringService;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DataServiceTest {

    private final MonitoringService monitoringService = new InMemoryMonitoringService();

    @Test
    void createTestDataFillsTheComponentsOnce() {
        final DataService dataService = new DataService(monitoringService);
        // The returned instant is the timestamp the test expects on the first streamed alert of
        // each component.
        final Instant latest = dataService.createTestData();

        assertAlerts("IT1", Severity.INFO, latest, "System:null");
        assertAlerts("IT2", Severity.WARNING, latest, "com.atlassian.plugin1:1.2.3");
        // A null plugin key and version concatenate to the text "System:null", which is why that
        // entry appears alongside the real plugin triggers.
        assertAlerts("IT3", Severity.ERROR, latest, "System:null", "com.atlassian.plugin1:1.2.3",
                "com.atlassian.plugin2:2.3.1", "com.atlassian.plugin2:2.3.5", "com.atlassian.plugin3:1.0.0",
                "com.atlassian.plugin4:1.0.0");

        // A repeat call must return the same instant and leave the total at 150 (3 components ×
        // 50), so test data is created only once.
        assertEquals(latest, dataService.createTestData());
        assertEquals(150, alerts("IT1", "IT2", "IT3").size());
    }

    private void assertAlerts(String componentId, Severity severity, Instant latest, String... triggers) {
        final List<Alert> alerts = alerts(componentId);
        assertEquals(50, alerts.size());
        assertEquals(latest, alerts.get(0).getTimestamp());
        assertEquals(Set.of(severity), alerts.stream().map(alert -> alert.getIssue().getSeverity())
                .collect(Collectors.toSet()));
        // Each trigger is reduced to "key:version", and the set comparison ignores how many alerts
        // share a trigger.
        assertEquals(Set.of(triggers), alerts.stream()
                .map(alert -> alert.getTrigger().getPluginKey() + ":" + alert.getTrigger().getPluginVersion())
                .collect(Collectors.toSet()));
    }

    private List<Alert> alerts(String... componentIds) {
        final List<Alert> alerts = new ArrayList<>();
        return monitoringService.streamAlerts(AlertCriteria.builder().componentIds(componentIds).build(),
                new PageCallback<Alert, List<Alert>>() {
                    @Override
                    public CallbackResult onItem(Alert item) {
                        alerts.add(item);
                        // CONTINUE keeps the stream going, so every matching alert is added to the
                        // list returned from onEnd.
                        return CallbackResult.CONTINUE;
                    }

                    @Override
                    public List<Alert> onEnd(PageSummary summary) {
                        return alerts;
                    }
                }, PageRequest.ofSize(1000));
    }
}
