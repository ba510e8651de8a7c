/*
 * Selects alerts by component id: streamAlerts keeps only the alerts whose component id is in this
 * set.
 */
package com.atlassian.diagnostics;

import java.util.Set;

/**
 * Which alerts to stream: those of the given components.
 */
public class AlertCriteria {

    private final Set<String> componentIds;

    private AlertCriteria(Set<String> componentIds) {
        this.componentIds = componentIds;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Set<String> getComponentIds() {
        return componentIds;
    }

    /**
     * Builds alert criteria.
     */
    public static class Builder {

        /**
         * The default empty set matches no alert at all. componentIds replaces the set rather than
         * adding to it, and Set.of throws on a null or a duplicate id.
         */
        private Set<String> componentIds = Set.of();

        public Builder componentIds(String... componentIds) {
            this.componentIds = Set.of(componentIds);
            return this;
        }

        public AlertCriteria build() {
            return new AlertCriteria(componentIds);
        }
    }
}
