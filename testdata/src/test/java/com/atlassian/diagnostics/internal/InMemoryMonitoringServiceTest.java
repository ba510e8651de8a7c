/*
 * Checks the streaming of InMemoryMonitoringService through a recording callback. alert raises one
 * alert at the given second, with a details name of component plus second. stream returns the
 * summary size and appends the names it receives, in order, to seen.
 */
package com.atlassian.diagnostics.internal;

import com.atlassian.diagnostics.Alert;
import com.atlassian.diagnostics.AlertCriteria;
import com.atlassian.diagnostics.AlertRequest;
import com.atlassian.diagnostics.CallbackResult;
import com.atlassian.diagnostics.ComponentMonitor;
import com.atlassian.diagnostics.MonitoringService;
import com.atlassian.diagnostics.PageCallback;
import com.atlassian.diagnostics.PageRequest;
import com.atlassian.diagnostics.PageSummary;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class InMemoryMonitoringServiceTest {

    private final MonitoringService service = new InMemoryMonitoringService();
    /**
     * Shared by every stream call of a test; JUnit Jupiter creates a fresh instance per test
     * method, so it starts empty each time.
     */
    private final List<String> seen = new ArrayList<>();

    @Test
    void streamsTheCriteriaComponentsNewestFirstUpToThePageSize() {
        alert("A", 1);
        alert("B", 5);
        alert("A", 3);
        alert("C", 4);
        alert("A", 2);

        // Of five alerts, C4 is filtered out and A1 falls outside the page of three after sorting
        // newest first, so the callback receives three alerts.
        assertEquals(3, stream(3, 0, "A", "B"));
        assertEquals(List.of("B5", "A3", "A2"), seen);
    }

    @Test
    void doneStopsEarlyAndNoAlertsEndWithNothingSeen() {
        alert("A", 1);
        alert("A", 2);

        // DONE after the first item stops at A2, the newest; the summary still counts it.
        assertEquals(1, stream(10, 1, "A"));
        assertEquals(List.of("A2"), seen);
        // Component B has no alerts, so onItem never runs, seen keeps its earlier entry and the
        // summary counts 0.
        assertEquals(0, stream(10, 0, "B"));
        assertEquals(List.of("A2"), seen);
    }

    private void alert(String componentId, int second) {
        // createMonitor returns the existing monitor for a repeated id, so all alerts of one
        // component share one monitor.
        final ComponentMonitor monitor = service.createMonitor(componentId, componentId + ".name");
        monitor.alert(new AlertRequest.Builder(monitor.defineIssue(1).build())
                .timestamp(Instant.ofEpochSecond(second))
                .details(() -> Map.of("name", componentId + second))
                .build());
    }

    private int stream(int size, int doneAfter, String... componentIds) {
        return service.streamAlerts(AlertCriteria.builder().componentIds(componentIds).build(),
                new PageCallback<Alert, Integer>() {
                    @Override
                    public CallbackResult onItem(Alert item) {
                        seen.add(item.getDetails().get("name"));
                        // seen holds at least one name after the add, so a doneAfter of 0 never
                        // matches and means never stop early; the count also includes names from
                        // earlier stream calls of the same test.
                        return seen.size() == doneAfter ? CallbackResult.DONE : CallbackResult.CONTINUE;
                    }

                    @Override
                    public Integer onEnd(PageSummary summary) {
                        return summary.getSize();
                    }
                }, PageRequest.ofSize(size));
    }
}
