/*
 * Holds one raised alert as the in-memory monitor records it: the monitor supplies the component
 * and the request the rest. Streaming filters alerts on the component's id and sorts them by
 * timestamp, newest first.
 */
package com.atlassian.diagnostics;

import java.time.Instant;
import java.util.Map;

/**
 * A raised alert: its component, issue, timestamp, trigger and details.
 */
public class Alert {

    private final Component component;
    private final Issue issue;
    private final Instant timestamp;
    private final AlertTrigger trigger;
    /**
     * Stored as given, not copied, so later changes to the map show through getDetails.
     */
    private final Map<String, String> details;

    public Alert(Component component, Issue issue, Instant timestamp, AlertTrigger trigger,
                 Map<String, String> details) {
        this.component = component;
        this.issue = issue;
        this.timestamp = timestamp;
        this.trigger = trigger;
        this.details = details;
    }

    public Component getComponent() {
        return component;
    }

    public Issue getIssue() {
        return issue;
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    public AlertTrigger getTrigger() {
        return trigger;
    }

    public Map<String, String> getDetails() {
        return details;
    }
}
