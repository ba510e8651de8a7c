/*
 * Describes an issue a component can alert on. The monitor's defineIssue creates the builder with
 * the monitor's component, and the id is whatever the caller passes. Severity and both i18n keys
 * stay null unless set.
 */
package com.atlassian.diagnostics;

/**
 * An issue a component can raise alerts for: its id, severity and i18n keys.
 */
public class Issue {

    private final Component component;
    /**
     * Not checked for uniqueness: defining the same id twice gives two separate Issue objects.
     */
    private final int id;
    private final Severity severity;
    private final String summaryI18nKey;
    private final String descriptionI18nKey;

    /**
     * Copies the builder's fields at build time, so changes to the builder afterwards leave an
     * issue already built as it was.
     */
    private Issue(Builder builder) {
        this.component = builder.component;
        this.id = builder.id;
        this.severity = builder.severity;
        this.summaryI18nKey = builder.summaryI18nKey;
        this.descriptionI18nKey = builder.descriptionI18nKey;
    }

    public Component getComponent() {
        return component;
    }

    public int getId() {
        return id;
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getSummaryI18nKey() {
        return summaryI18nKey;
    }

    public String getDescriptionI18nKey() {
        return descriptionI18nKey;
    }

    /**
     * Builds an issue of a component.
     */
    public static class Builder {

        private final Component component;
        private final int id;
        private Severity severity;
        private String summaryI18nKey;
        private String descriptionI18nKey;

        /**
         * Public, so an issue can also be built for a component that no monitor owns.
         */
        public Builder(Component component, int id) {
            this.component = component;
            this.id = id;
        }

        public Builder severity(Severity severity) {
            this.severity = severity;
            return this;
        }

        public Builder summaryI18nKey(String summaryI18nKey) {
            this.summaryI18nKey = summaryI18nKey;
            return this;
        }

        public Builder descriptionI18nKey(String descriptionI18nKey) {
            this.descriptionI18nKey = descriptionI18nKey;
            return this;
        }

        public Issue build() {
            return new Issue(this);
        }
    }
}
