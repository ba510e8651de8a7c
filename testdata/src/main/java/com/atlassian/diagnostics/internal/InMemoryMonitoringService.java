/*
 * Keeps every monitor and every alert in memory for the life of the object. createMonitor
 * registers one monitor per component id, each monitor's alert appends to one shared list, and
 * streamAlerts filters, sorts and pages that list for a callback. Both collections are concurrent,
 * so monitors can alert while another thread streams; a stream works on the list as it was when
 * the stream began.
 */
package com.atlassian.diagnostics.internal;

import com.atlassian.diagnostics.Alert;
import com.atlassian.diagnostics.AlertCriteria;
import com.atlassian.diagnostics.AlertRequest;
import com.atlassian.diagnostics.CallbackResult;
import com.atlassian.diagnostics.Component;
import com.atlassian.diagnostics.ComponentMonitor;
import com.atlassian.diagnostics.Issue;
import com.atlassian.diagnostics.MonitoringService;
import com.atlassian.diagnostics.PageCallback;
import com.atlassian.diagnostics.PageRequest;
import com.atlassian.diagnostics.PageSummary;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * A monitoring service that keeps its monitors and their alerts in memory.
 */
public class InMemoryMonitoringService implements MonitoringService {

    /**
     * Keyed by component id; the first createMonitor call for an id fixes the component's name
     * key.
     */
    private final Map<String, ComponentMonitor> monitors = new ConcurrentHashMap<>();
    /**
     * Alerts are only ever appended, never removed.
     */
    private final List<Alert> alerts = new CopyOnWriteArrayList<>();

    @Override
    public ComponentMonitor createMonitor(String componentId, String nameI18nKey) {
        // For an id already known, computeIfAbsent returns the existing monitor and the new
        // nameI18nKey is ignored.
        return monitors.computeIfAbsent(componentId, id -> new Monitor(new Component(id, nameI18nKey)));
    }

    @Override
    public <R> R streamAlerts(AlertCriteria criteria, PageCallback<? super Alert, R> callback,
                              PageRequest pageRequest) {
        // Example: alerts A@1, B@5, A@3, C@4, A@2 with criteria A and B and page size 3 give B@5,
        // A@3, A@2; C@4 is filtered out and A@1 falls off the page.
        List<Alert> page = alerts.stream()
                .filter(alert -> criteria.getComponentIds().contains(alert.getComponent().getId()))
                .sorted(Comparator.comparing(Alert::getTimestamp).reversed())
                .limit(pageRequest.getSize())
                .collect(Collectors.toList());
        int seen = 0;
        for (Alert alert : page) {
            // Counted before onItem, so the summary includes the item whose callback returned
            // DONE: DONE on the first of two alerts gives a summary size of 1.
            ++seen;
            if (callback.onItem(alert) == CallbackResult.DONE) {
                break;
            }
        }
        return callback.onEnd(new PageSummary(seen));
    }

    private class Monitor implements ComponentMonitor {

        private final Component component;

        Monitor(Component component) {
            this.component = component;
        }

        @Override
        public Component getComponent() {
            return component;
        }

        @Override
        public Issue.Builder defineIssue(int id) {
            return new Issue.Builder(component, id);
        }

        @Override
        public void alert(AlertRequest request) {
            // The details supplier is called here, once, so the alert keeps the map of this
            // moment; a request built without a details supplier throws NullPointerException here.
            alerts.add(new Alert(component, request.getIssue(), request.getTimestamp(), request.getTrigger(),
                    request.getDetails().get()));
        }
    }
}
