/*
 * Obtained from MonitoringService.createMonitor; every alert it raises is recorded under its
 * component.
 */
package com.atlassian.diagnostics;

/**
 * The monitor of one component: defines the component's issues and raises its alerts.
 */
public interface ComponentMonitor {

    Component getComponent();

    Issue.Builder defineIssue(int id);

    void alert(AlertRequest request);
}
