/*
 * Identifies a monitored component; the in-memory service creates one per distinct id, and alert
 * criteria match on the id only.
 */
package com.atlassian.diagnostics;

/**
 * A monitored component: its id and the i18n key of its name.
 */
public class Component {

    private final String id;
    private final String nameI18nKey;

    public Component(String id, String nameI18nKey) {
        this.id = id;
        this.nameI18nKey = nameI18nKey;
    }

    public String getId() {
        return id;
    }

    public String getNameI18nKey() {
        return nameI18nKey;
    }
}
