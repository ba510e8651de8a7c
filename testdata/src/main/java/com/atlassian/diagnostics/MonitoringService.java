/*
 * Entry point of the diagnostics API: createMonitor gives a component its monitor, monitors record
 * alerts, and streamAlerts pages through them for a reader.
 */
package com.atlassian.diagnostics;

/**
 * Creates the monitors of components and streams the alerts they raised.
 */
public interface MonitoringService {

    ComponentMonitor createMonitor(String componentId, String nameI18nKey);

    /**
     * Hands the alerts that match the criteria to the callback, newest first, at most a page of them,
     * until the callback returns {@link CallbackResult#DONE}; returns the callback's result.
     */
    <R> R streamAlerts(AlertCriteria criteria, PageCallback<? super Alert, R> callback, PageRequest pageRequest);
}
