/*
 * Feeds an InMemoryMonitoringService through DataService.createTestData twice. After each call it
 * streams the alerts of components IT1, IT2 and IT3 into a Describer, which turns them into one
 * printed line. Printing after both calls lets the two rounds of output be compared.
 */
package com.atlassian.diagnostics.example;

import com.atlassian.diagnostics.Alert;
import com.atlassian.diagnostics.AlertCriteria;
import com.atlassian.diagnostics.CallbackResult;
import com.atlassian.diagnostics.MonitoringService;
import com.atlassian.diagnostics.PageCallback;
import com.atlassian.diagnostics.PageRequest;
import com.atlassian.diagnostics.PageSummary;
import com.atlassian.diagnostics.internal.InMemoryMonitoringService;
import com.atlassian.diagnostics.internal.testdata.DataService;

/**
 * Example of the test data: does the host's part for {@link DataService}, fills the monitoring
 * service twice and prints the alerts of the components IT1, IT2 and IT3.
 */
public final class TestDataExample {

    private TestDataExample() {
    }

    public static void main(final String[] args) {
        final MonitoringService monitoringService = new InMemoryMonitoringService();
        final DataService dataService = new DataService(monitoringService);
        for (String call : new String[]{"First", "Second"}) {
            System.out.println(call + " call returned " + dataService.createTestData());
            for (String componentId : new String[]{"IT1", "IT2", "IT3"}) {
                // A new Describer per query, because it keeps the alert it saw; one page of size
                // 1000 is requested, and the String the callback builds is printed.
                System.out.println("  " + monitoringService.streamAlerts(AlertCriteria.builder()
                        .componentIds(componentId)
                        .build(), new Describer(), PageRequest.ofSize(1000)));
            }
        }
    }

    /**
     * Describes a component's alerts: their number and the newest one.
     */
    private static final class Describer implements PageCallback<Alert, String> {

        /**
         * Set by the first onItem call and never replaced, so it holds the first alert streamed,
         * whatever order the service uses.
         */
        private Alert newest;

        @Override
        public CallbackResult onItem(final Alert item) {
            if (newest == null) {
                newest = item;
            }
            // CONTINUE keeps the stream going through the page even though only the first alert is
            // kept.
            return CallbackResult.CONTINUE;
        }

        @Override
        public String onEnd(final PageSummary summary) {
            // Needs at least one alert: with none, newest is still null and the first getter call
            // throws NullPointerException.
            return String.format("%s (%s): %d alerts; newest at %s: %s %s / %s, by %s %s %s, details %s",
                    newest.getComponent().getId(), newest.getComponent().getNameI18nKey(), summary.getSize(),
                    newest.getTimestamp(), newest.getIssue().getSeverity(), newest.getIssue().getSummaryI18nKey(),
                    newest.getIssue().getDescriptionI18nKey(),
                    newest.getTrigger().getPluginKey(), newest.getTrigger().getPluginVersion(),
                    newest.getTrigger().getModule(), newest.getDetails());
        }
    }
}
