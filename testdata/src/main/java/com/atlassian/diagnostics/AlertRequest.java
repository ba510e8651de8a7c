/*
 * Carries what a caller passes to ComponentMonitor.alert; the monitor adds its own component and
 * turns the details supplier into a fixed map at that moment. Built through Builder, which needs
 * the issue up front and leaves the rest optional.
 */
package com.atlassian.diagnostics;

import java.time.Instant;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A request to raise an alert of an issue: when, by what trigger, and its details.
 */
public class AlertRequest {

    private final Issue issue;
    private final Instant timestamp;
    private final AlertTrigger trigger;
    /**
     * A supplier rather than a map, so the details are computed only when the alert is raised,
     * once per alert.
     */
    private final Supplier<Map<String, String>> details;

    private AlertRequest(Builder builder) {
        this.issue = builder.issue;
        this.timestamp = builder.timestamp;
        this.trigger = builder.trigger;
        this.details = builder.details;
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

    public Supplier<Map<String, String>> getDetails() {
        return details;
    }

    /**
     * Builds an alert request of an issue.
     */
    public static class Builder {

        private final Issue issue;
        /**
         * Stays null unless set; the in-memory stream sorts by timestamp, and Comparator.comparing
         * throws NullPointerException when a null timestamp is compared with another.
         */
        private Instant timestamp;
        private AlertTrigger trigger;
        private Supplier<Map<String, String>> details;

        public Builder(Issue issue) {
            this.issue = issue;
        }

        public Builder timestamp(Instant timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder trigger(AlertTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder details(Supplier<Map<String, String>> details) {
            this.details = details;
            return this;
        }

        /**
         * Reads the builder's fields at this moment, so the same builder can build further
         * requests, each with the values it had then.
         */
        public AlertRequest build() {
            return new AlertRequest(this);
        }
    }
}
